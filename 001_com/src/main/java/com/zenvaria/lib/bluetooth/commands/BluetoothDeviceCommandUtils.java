/*
 * Static helpers convert between single bytes, big-endian 32-bit ints and byte arrays, and regroup
 * device data into ints or 10-byte records. convertByteArrayToIntegerList uses splitAry to cut its
 * input into 4-value int[] chunks, narrows each chunk back to bytes and decodes it with
 * convertByteArrayToInt. convertListIntegersToIntegerArray merges into, and so changes, the first
 * list it is given.
 */
package com.zenvaria.lib.bluetooth.commands;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class BluetoothDeviceCommandUtils {

    /**
     * 讲一个字节转换成整型数字
     * @param byteNumber 想要转换的字节
     * @return 转换成的整数
     */
    public static int convertByteToInt(byte byteNumber) {
        // Masking undoes sign extension, so the result is 0..255; for example, (byte) -1 becomes
        // 255.
        return byteNumber & 0xFF;
    }

    /**
     * 将一个整型数字，转换成一个字节
     * @param integerNumber 想要转换的整型数字
     * @return 转换成的字节
     */
    public static byte convertIntToByte(int integerNumber) {
        // Only the low 8 bits survive: 300 (0x12C) becomes 44, and 200 becomes -56.
        return (byte)integerNumber;
    }

    /**
     * 将一个整型，转换成字节数组
     * @param integerNumber 想要转换成字节数组的整型数字
     * @return 转换成的字节数组
     */
    public static byte[] convertIntToByteArray(int integerNumber) {
        byte[] byteArray = new byte[4];

        // Most significant byte first: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
        byteArray[0] = (byte) ((integerNumber >> 24) & 0xFF);
        byteArray[1] = (byte) ((integerNumber >> 16) & 0xFF);
        byteArray[2] = (byte) ((integerNumber >> 8) & 0xFF);
        byteArray[3] = (byte) (integerNumber & 0xFF);

        return byteArray;
    }

    /**
     * 将字节数组的前 4 个字节（高位在前）转换成整型数字
     * @param byteArray 至少 4 个字节的数组
     * @return 转换成的整数
     */
    public static int convertByteArrayToInt(byte[] byteArray) {
        int integerNumber = 0;
        for (int i=0; i<4; i++) {
            // Shifts are 24, 16, 8 and 0. The mask stops negative bytes from sign-extending, and
            // because the shifted bytes never overlap, += acts like OR. {0, 0, 1, 0xFF} gives 511,
            // and four 0xFF bytes wrap to -1.
            int shift = (4-1-i) * 8;
            integerNumber += (byteArray[i] & 0x000000FF) << shift;
        }
        return integerNumber;
    }

    /**
     * 将长度为 4个字节倍数的字节数组，转换成整型数字集合
     * @param byteArray 想要转换的字节数组
     * @return 转换成的整型集合
     */
    public static List<Integer> convertByteArrayToIntegerList(byte[] byteArray) {


        StringBuffer sb = new StringBuffer();
        // The null test sits in the loop condition, so a null input just logs an empty line.
        for (int i=0; byteArray != null && i<byteArray.length; i++) {
            sb.append(byteArray[i]+" ");
        }
        Log.d("convertByteArrayToIntegerList", sb.toString());


        List<Integer> integerList = new ArrayList<Integer>();
        // 将字节数组转换成 int 数组，保存到集合中去
        if (byteArray == null || byteArray.length % 4 != 0) {
            // Null input, or a length not divisible by 4, returns an empty list rather than a
            // partial result; for example, 6 bytes give [].
            return integerList;
        }
        Log.d("convertByteArrayToIntegerList", "将长度为 "+byteArray.length+"的字节数组，转换成长度为 + "+byteArray.length/4+"的字节");

        // [0]*256*256*256 + [1]*256*256 + [2]*256 + [3]

        // 将字节数组按每 4 个字节拆分
        Object[] listObj = splitAry(byteArray,4);
        for (Object item : listObj) {
            if (item != null) {
                // Each chunk holds exactly 4 values because the length is a multiple of 4, so the
                // index-3 log below stays in range. The casts restore the original signed bytes.
                int arr[] = (int[])item;
                Log.d("遍历取出其中的数组", "取一个长度 "+arr.length);
                byte[] onePackageBytes = new byte[arr.length]; // 每4个字节，转换成一个字节数组
                for (int i=0; i<arr.length; i++) {
                    onePackageBytes[i] = (byte)arr[i];
                }
                Log.d("遍历取出其中的数组", "数组内容为： "+onePackageBytes[0]+" "+onePackageBytes[1]+" "+onePackageBytes[2]+" "+onePackageBytes[3]);
                Log.d("转换成 int", BluetoothDeviceCommandUtils.convertByteArrayToInt(onePackageBytes)+"");
                // For example, {0,0,0,1, 0,0,1,0} yields [1, 256] in input order.
                integerList.add(BluetoothDeviceCommandUtils.convertByteArrayToInt(onePackageBytes));
            }
        }

        return integerList;
    }


    /**
     * 将 多个 整型集合 转换成 整型数组
     * @param listList 整型集合的集合，结果会合并到第一个集合中
     * @return 合并后的整型数组
     */
    public static int[] convertListIntegersToIntegerArray (List<List<Integer>> listList) {

        // Lists 1..n are appended to list 0 in order, so the caller's first list grows. An empty
        // outer list makes get(0) throw.
        for (int i=0; i<listList.size();i++) {
            if (i != 0) {
                listList.get(0).addAll(listList.get(i));
            }
        }

        int[] integerArray = new int[listList.get(0).size()];
        for (int j=0; j<integerArray.length; j++) {
            integerArray[j] = listList.get(0).get(j);
        }

        return integerArray;
    }

    /**
     * 将每 10 个字节的记录转换成一个 long 数组
     * @param byteArray 长度为 10 的倍数的字节数组
     * @return 每条记录的 10 个无符号字节值；不足 10 个字节的尾部被忽略
     */
    public static List<long[]> convertByteArrayToListLongArray(byte[] byteArray) {
        List<long[]> recordList = new ArrayList<long[]>();
        // Only whole 10-byte records are read: 25 bytes give two records and the last 5 are
        // dropped. Each value is stored unsigned, in the range 0..255.
        for (int i = 0; byteArray != null && i + 10 <= byteArray.length; i += 10) {
            long[] record = new long[10];
            for (int j = 0; j < 10; j++) {
                record[j] = convertByteToInt(byteArray[i + j]);
            }
            recordList.add(record);
        }
        return recordList;
    }

    /**
     * 将一个字节按照一定长度拆分一个二维的数组
     * @param array 想要拆分的字节数组
     * @param subSize 每段的长度
     * @return 每个元素为一个 int[] 的数组
     */
    private static Object[] splitAry(byte[] array, int subSize) {
        // Ceiling division: 10 bytes with subSize 4 give 3 chunks, and the last chunk holds 2.
        int count = array.length % subSize == 0 ? array.length / subSize : array.length / subSize + 1;
        List<List<Byte>> subAryList = new ArrayList<List<Byte>>();

        for (int i = 0; i < count; i++) {
            int index = i * subSize;
            List<Byte> list = new ArrayList<Byte>();
            int j = 0;
            while (j < subSize && index < array.length) {
                list.add(Byte.valueOf(array[index++]));
                j++;
            }
            subAryList.add(list);
        }

        Object[] subAry = new Object[subAryList.size()];

        for (int i = 0; i < subAryList.size(); i++) {
            List<Byte> subList = subAryList.get(i);
            int[] subAryItem = new int[subList.size()];
            for (int j = 0; j < subList.size(); j++) {
                // intValue keeps the byte's sign, so 0xFF becomes -1, not 255.
                subAryItem[j] = subList.get(j).intValue();
            }
            subAry[i] = subAryItem;
        }
        return subAry;
    }
}
