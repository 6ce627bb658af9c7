/*
 * Builds song beans from two device library types: a single MusicEntry for the current song, or a
 * list of PListEntry rows for the play list. Each source fills only its own fields, and the rest
 * keep their defaults.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.util.ArrayList;
import java.util.List;

/**
 * A song: a play-list entry (index, name) or the current song (name, title, artist, album,
 * genre).
 */
public class BluetoothDeviceMusicSongEntity {
	private int index;
	private String name;
	private String title;
	private String artist;
	private String album;
	private String genre;

	/**
	 * A null entry gives null, not an empty song. index stays 0 here, so getIndex says nothing
	 * about the current song's place in the list.
	 */
	public static BluetoothDeviceMusicSongEntity from(BluzManagerData.MusicEntry musicEntry) {
		if (musicEntry == null) {
			return null;
		}
		BluetoothDeviceMusicSongEntity entity = new BluetoothDeviceMusicSongEntity();
		entity.name = musicEntry.name;
		entity.title = musicEntry.title;
		entity.artist = musicEntry.artist;
		entity.album = musicEntry.album;
		entity.genre = musicEntry.genre;
		return entity;
	}

	/**
	 * Rows carry only index and name, so title, artist, album and genre stay null. A null list
	 * gives an empty list.
	 */
	public static List<BluetoothDeviceMusicSongEntity> from(List<BluzManagerData.PListEntry> pList) {
		List<BluetoothDeviceMusicSongEntity> entities = new ArrayList<BluetoothDeviceMusicSongEntity>();
		if (pList != null) {
			for (BluzManagerData.PListEntry pListEntry : pList) {
				BluetoothDeviceMusicSongEntity entity = new BluetoothDeviceMusicSongEntity();
				entity.index = pListEntry.index;
				entity.name = pListEntry.name;
				entities.add(entity);
			}
		}
		return entities;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getGenre() {
		return genre;
	}
}
