/*
 * Static helpers for an Android app. Toasts are posted to the main thread through one shared
 * Toast, read by both showTip overloads and cancelTip. Other methods convert between bytes, hex,
 * binary, decimal and character strings, and integers in big- or little-endian order. A frame
 * escape turns 7D, 7E and 7F into 7D 01/02/03 and back. Checksum helpers sum unsigned bytes and
 * remove a 0x08 XOR mask, building on hexStringToBytes and uniteBytes.
 */
package com.zaldafen.hublink.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

public class ToolUtil {
    /**
     * Lowercase digit table used by encode and decode; decode looks digits up with a
     * case-sensitive indexOf, so it expects lowercase input.
     */
    private static String hexString = "0123456789abcdef";
    /**
     * Set on the main thread by the first showTip call, keeping that call's Context; cancelTip
     * reads it on whatever thread calls it.
     */
    private static Toast toast = null;

    public static  void showTip(final Context context, final String msg) {
        // 通过mainLooper切换到主线程显示Toast
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting makes showTip return before anything is shown, and calls from any thread run in
        // the order they were posted.
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The toast built on first use is reused by both overloads. While its view is
                // visible, a new message is dropped rather than queued; with no view, it is shown.
                if (toast==null) {
                    toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                    toast.show();
                }else {
                    if (toast.getView() == null || !toast.getView().isShown()) {
                        toast.setText(msg);
                        toast.show();
                    }
                }
            }
        });
    }

    public static void cancelTip(){
        // Runs on the caller's thread without posting, so a toast still waiting in a posted
        // showTip is not seen here; it cancels only when the view is null or visible.
        if (toast !=null && (toast.getView() == null || toast.getView().isShown())) {
            toast.cancel();
        }
    }



    /**
     * Undoes the escaping of translationChart: 7D 01, 7D 02 and 7D 03 become 7D, 7E and 7F. t
     * counts the dropped escape bytes, so output index i-t trails the input, and the result is
     * shortened by t. A 7D followed by any other byte is kept as 7D, and that next byte is handled
     * on the following pass. A 7D at the very end is kept as 7D too.
     */
    public static byte[] translateData(byte[] all){//7D后跟01、02、03时分别还原为7D、7E、7F，并去掉转义字节，数组的长度也要变小
        int allLength = all.length;
        byte[] one = new byte[allLength];
        int t = 0;
        int i=0;
        for(i = 0; i<all.length; i++){
            // Each byte is compared through its two-digit uppercase hex text, which is the same as
            // testing the byte for 0x7D.
            if("7D".equals(ToolUtil.byteToString(all[i])) ){
                if((i+1)<allLength){
                    if("01".equals(ToolUtil.byteToString(all[i+1]))){
                        one[i-t]= 125;
                        t++;
                        // This i++ together with the loop's i++ skips the escape code byte, so it
                        // is never copied.
                        i++;
                        continue;
                    }else if("02".equals(ToolUtil.byteToString(all[i+1]))){
                        one[i-t]= 126;
                        t++;
                        i++;
                        continue;
                    }else if("03".equals(ToolUtil.byteToString(all[i+1]))){
                        one[i-t]= 127;
                        t++;
                        i++;
                        continue;
                    }else {
                        one[i-t]= 125;
                    }
                }else {
                    one[i-t]= 125;
                }
                continue;
            }
            one[i-t]=all[i];
        }
        // For example 7E 7D 02 41: 7E goes to one[0], 7D 02 writes 7E at one[1] with t=1, then 41
        // lands at one[3-1]; the copy keeps 3 bytes, giving 7E 7E 41.
        if(t>0){
            byte[] buffer = new byte[allLength-t];
            System.arraycopy(one, 0, buffer, 0, allLength-t);
            return buffer;
        }
        // With no escapes the working array is returned at full length.
        return one;
    }

    /**
     * Parses the hex with hexStringToBytes, so an odd last digit is dropped, and writes uppercase
     * hex; "7E41" gives "7D0241". Since 7D itself becomes 7D01, translateData gets the bytes back
     * exactly.
     */
    public static String translationChart(String all){//先取出All的16进制，当是7D时，则换成7D，01；当是7E时，则换成7D，02；当是7F时，则换成7D，03
        byte[] allTran =hexStringToBytes(all);
        int length = allTran.length;
        String one = "";
        for(int i=0;i<length; i++){
            if("7D".equals(ToolUtil.byteToString(allTran[i])) ){
                one += "7D" + "01";
            }else if("7E".equals(ToolUtil.byteToString(allTran[i])) ){
                one += "7D" + "02";
            }else if("7F".equals(ToolUtil.byteToString(allTran[i])) ){
                one += "7D" + "03";
            }else {
                one += byteToString(allTran[i]);
            }
        }
        return one;
    }



    /**
     * Same shared-toast logic as the String overload, with the text taken from a resource id.
     */
    public static  void showTip(final Context context ,final int resid) {
        // 通过mainLooper切换到主线程显示Toast
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (toast==null) {
                    toast = Toast.makeText(context, resid, Toast.LENGTH_SHORT);
                    toast.show();
                }else {
                    if (toast.getView() == null || !toast.getView().isShown()) {
                        toast.setText(resid);
                        toast.show();
                    }
                }
            }
        });
    }

    /**
     * Uses the platform default charset and lowercase digits, two per byte; "A" gives "41".
     */
    public static String encode(String str) {
        byte[] bytes = str.getBytes();
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        //将字节数组中每个字节拆解成2位16进制整数
        for (int i = 0; i < bytes.length; i++) {
            sb.append(hexString.charAt((bytes[i] & 0xf0) >> 4));
            sb.append(hexString.charAt((bytes[i] & 0x0f) >> 0));
        }
        return sb.toString();
    }
    /**
     * Rebuilds one byte per digit pair and decodes with the default charset; an odd length makes
     * charAt(i + 1) throw.
     */
    public static String decode(String bytes) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(
                bytes.length() / 2);
        //将每2位16进制整数组装成一个字节
        for (int i = 0; i < bytes.length(); i += 2)
            baos.write((hexString.indexOf(bytes.charAt(i)) << 4 | hexString
                    .indexOf(bytes.charAt(i + 1))));
        return new String(baos.toByteArray());
    }

    /**
     * Each pair becomes one char with that code (0-255), with no charset decoding; the length-1
     * bound ignores an odd last digit, and a non-hex pair throws NumberFormatException.
     */
    public static String convertHexToString(String hex){

        StringBuilder sb = new StringBuilder();

        //49204c6f7665204a617661 split into two characters 49, 20, 4c...
        for( int i=0; i<hex.length()-1; i+=2 ){

            //grab the hex in pairs
            String output = hex.substring(i, (i + 2));
            //convert hex to decimal
            int decimal = Integer.parseInt(output, 16);
            //convert the decimal to character
            sb.append((char)decimal);
        }

        return sb.toString();
    }

    /**
     * Uppercase with a space after every byte, including the last: {0x0A, 0xFF} gives "0A FF ".
     * The local table shadows the lowercase field.
     */
    public static String BinaryToHexString(byte[] bytes){

        String result = "";
        String hexString = "0123456789ABCDEF";
        for (byte b : bytes) {
            int high = (b & 0xf0) >> 4;
            int low = b & 0x0f;
            result +=String.valueOf(hexString.charAt(high)) + String.valueOf(hexString.charAt(low))+ " ";
        }
        return result;
    }
    /**
     * Uppercase, zero-padded, no separators: {0x05, 0xAB} gives "05AB".
     */
    public static String bytesToHexString(byte[] bArray) {
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    public static String bytesToHexString(byte b) {
        StringBuffer sb = new StringBuffer(1);
        String sTemp = Integer.toHexString(0xFF & b);
        if (sTemp.length() < 2)
            sb.append(0);
        sb.append(sTemp.toUpperCase());
        return sb.toString();
    }

    /**
     * One byte per digit pair via uniteBytes; an odd trailing digit is ignored and a non-hex digit
     * throws.
     */
    public static byte[] hexStringToBytes(String hexString) {
        byte[] bytes = new byte[hexString.length() / 2];
        byte[] chars = hexString.getBytes();
        for (int i = 0; i < hexString.length() / 2; i++) {
            bytes[i] = ToolUtil.uniteBytes(chars[2 * i], chars[2 * i + 1]);
        }
        return bytes;
    }

    /**
     * 以大端格式将byte数组转为整数
     *
     * @param bytes
     * @param off
     * @return
     */
    public static long getIntPaser(byte[] bytes, int off, int confLen) {
        byte[] newBytes = new byte[confLen];
        System.arraycopy(bytes, off, newBytes, 0, confLen);
        int i = 0;
        long n = 0;
        for (i = 0; i < confLen; i++) {
            n = (n << 8) | (newBytes[i] & 0xFF);
        }
        return n;
    }

    /**
     * 以小端格式将byte数组转为int
     *
     * @param bytes
     * @param off
     * @return
     */
    public static int getIntPaser1(byte[] bytes, int off, int confLen) {
        byte[] newBytes = new byte[confLen];
        System.arraycopy(bytes, off, newBytes, 0, confLen);
        int i = 0;
        long n = 0;
        for (i = newBytes.length; i > 0; i--) {
            n = (n << 8) | (newBytes[i - 1] & 0xFF);
        }
        return (int)n;
    }
    /**
     * Big-endian byte pairs become shorts: "01FF" gives 511 and "FF00" gives -256; an odd last
     * byte is ignored.
     */
    public static short[]  toShortArray(String src) {
        byte[] byteArray= hexStringToBytes(src);
        int length =  byteArray.length>>1;
        short[] array = new short[length];
        for (int i = 0; i < length; i++) {
            // The shift sign-extends, but the short cast drops those upper bits; the low byte is
            // masked so it cannot sign-extend into the high byte.
            int n = byteArray[i * 2] << 8;
            array[i] = (short)(n|byteArray[i * 2 + 1]&0xff);
        }
        return array;
    }



    /**
     * Each ASCII digit is decoded to 0-15 and the first is moved to the upper nibble; the nibbles
     * do not overlap, so XOR works as OR. For example, '7','E' give 0x70 ^ 0x0E = 0x7E, and 'F'
     * gives 240, stored as 0xF0.
     */
    private static byte uniteBytes(byte src0, byte src1) {
        byte b0 = Byte.decode("0x" + new String(new byte[]{src0})).byteValue();
        b0 = (byte) (b0 << 4);
        byte b1 = Byte.decode("0x" + new String(new byte[]{src1}))
                .byteValue();
        byte ret = (byte) (b0 ^ b1);
        return ret;
    }

    /**
     * Two uppercase hex digits for the unsigned byte: -1 gives "FF" and 5 gives "05".
     */
    public static String byteToString(byte b) {
        int bInt = b & 0xFF;
        String one = Integer.toHexString(bInt);
        if(one.length()<2){
            one = "0" + one;
        }
        return one.toUpperCase();
    }

    /**
     * A 9-bit length: the lowest bit of bs[0] counts 256 and bs[1] is added, so {0x03, 0x10} gives
     * 272. It needs at least two bytes.
     */
    public static int keyValueLen(byte[] bs) {
        int len = 0;
        int a = bs[0] & 1;
        int b = bs[1] & 0xFF;
        len=a*256+b;
        return len;
    }

    public static long byteArrayToInt(byte[] arr) {
        // The shifts are done in int and then widened, so arr[0] of 0x80 or more gives a negative
        // long.
        return (((arr[3] & 0xFF) | ((arr[2] & 0xFF)<<8) | ((arr[1] & 0xFF)<<16)) | ((arr[0] & 0xFF)<<24));
    }

    public static int byteArraysTointl(byte[] arr) {
        // The first two bytes as an unsigned big-endian value, 0-65535; byteArraysToint is the
        // same.
        return ((  (arr[1] & 0xFF) | ((arr[0] & 0xFF)<<8) ));
    }

    /**
     * Decimal char codes joined by commas, for example "AB" gives "65,66"; an empty string gives
     * "".
     */
    public static String stringTransformAscii(String string){
        StringBuffer sb = new StringBuffer();
        char[] ch =  string.toCharArray();
        for(int i = 0; i < ch.length;i++){
            if(i==ch.length-1){
                sb.append((int)ch[i]);
            }else{
                sb.append((int)ch[i]);
                sb.append(",");
            }

        }
        return sb.toString();
    }

    /**
     * Same pairwise conversion as convertHexToString.
     */
    public static String asciiToString(String hex){

        StringBuilder sb = new StringBuilder();

        //49204c6f7665204a617661 split into two characters 49, 20, 4c...
        for( int i=0; i<hex.length()-1; i+=2 ){

            //grab the hex in pairs
            String output = hex.substring(i, (i + 2));
            //convert hex to decimal
            int decimal = Integer.parseInt(output, 16);
            //convert the decimal to character
            sb.append((char)decimal);
        }

        return sb.toString();
    }

    /**
     * Uppercase bytes joined by colons: {0x0A, 0x1B} gives "0A:1B".
     */
    public static String getMac(byte[] macbyte){
        String mac = "";
        for(int j = 0;j < macbyte.length; j++){
            if(j==macbyte.length-1){
                mac += byteToString(macbyte[j]);
            }else{
                mac += byteToString(macbyte[j])+":";
            }
        }
        return mac;
    }

    public static boolean isEmpty(String content) {
        if (content == null || content.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Flips bit 3 of each byte into a new array; applying it twice gives back the input.
     */
    public static byte[] xor(byte[]  v){
        byte[]  b= new byte[v.length];
        for(int i=0;i<v.length;i++){
            b[i] = (byte) (v[i]^0x08);
        }
        return b;
    }

    public static boolean checkSumState(byte[] bytes){
        byte[] head = new byte[4];
        // Byte 0 is not read; its place in the sum is taken by the constant "AA". Bytes 1-4 are
        // the head, the last two are the masked checksum, and everything between is the masked
        // payload, so fewer than 7 bytes makes the array size negative.
        System.arraycopy(bytes, 1, head, 0, 4);
        //XOR校验位
        byte[] xor = new byte[2];
        System.arraycopy(bytes, bytes.length-2, xor, 0, 2);

        byte [] xorcontent = new byte[bytes.length-7];
        System.arraycopy(bytes, 5, xorcontent, 0, bytes.length-7);
        //透传内容
        byte[] xorcon=xor(xorcontent);
        // The payload is unmasked before summing, and the stored checksum is unmasked next; both
        // strings come from bytesToHexString, so the text compare matches case.
        String checkSum = ToolUtil.hexStrCheckSumAdd("AA"+ bytesToHexString(head) +ToolUtil.bytesToHexString(xorcon));
        String copychecksum = bytesToHexString(ToolUtil.xor(xor));
        if(copychecksum.equals(checkSum)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Sums the unsigned bytes and keeps the low 16 bits as four uppercase digits: "AAFF" gives
     * 0x1A9, so "01A9".
     */
    public static String hexStrCheckSumAdd(String hexStr){
        byte[] bTemp = new byte[hexStr.length() / 2];
        byte[] chars = hexStr.getBytes();
        int sum=0;
        for (int i = 0; i < hexStr.length() / 2; i++) {
            bTemp[i]= ToolUtil.uniteBytes(chars[2 * i], chars[2 * i + 1]);
            sum=sum+(bTemp[i]&0x0ff);
        }
        byte[] sumbyte = new byte[2];
        sumbyte[1]= (byte) (sum&0x0ff);
        sumbyte[0]= (byte) (sum>>8 &0x0ff);
        return bytesToHexString(sumbyte);
    }


    /**
     * Keeps the first six bytes and the last byte and XORs every byte between with 0x08; for 8
     * bytes only byte 6 changes. Output is uppercase.
     */
    public static String ackBackXor(String content){
        int length = content.length()/2;
        byte[] bTemp = hexStringToBytes(content);
        byte[]  b = new byte[content.length() / 2];
        for(int i=0;i<length;i++){
            if(i<6){
                b[i]=bTemp[i];
            }else if(i == length-1){
                b[i]=bTemp[i];
            }else{
                b[i] = (byte) (bTemp[i]^0x08);
            }
        }
        return bytesToHexString(b);
    }

    /**
     * 累加和校验
     */

    public static int checkSum(byte[] data){
        int sumCheck = 0;
        for (int a = 0; a < data.length; a++)
            sumCheck += data[a]&0x0ff;
        return sumCheck;
    }

    /**
     * Negates length, XORs with 0x3A3A and keeps the low 16 bits. For example, length 1 gives
     * 0xFFFFC5C5, then "C5C5", then 50629, and length 0 gives 0x3A3A, which is 14906. For length >=
     * 0 the hex form has at least four digits, so the substring stays in range.
     */
    public static long checkstr(int length) {
        int c = 0 - length;
        int d = c ^ 0x3A3A; // 算法
        String hex = Integer.toHexString(d).toUpperCase();//换为16进制字符串大写
        hex = hex.substring(hex.length() - 4, hex.length()); // 取16进制字符串后四位
        byte[] crcBytes = hexStringToBytes(hex);
        long nCrc = 0;
        // The four digits give two bytes read big-endian, so the result is 0-65535.
        nCrc = ToolUtil.getIntPaser(crcBytes, 0, 2);
        return nCrc;
    }

    /**
     * Eight binary digits per byte with no separator: 0xA5 gives "10100101".
     */
    public static String bytes2BinaryStr(byte[] bArray){
        String outStr="";
        String []s=new String[]{"0000","0001","0010","0011","0100","0101","0110","0111","1000","1001","1010","1011","1100","1101","1110","1111"};
        for(byte b:bArray){
            outStr+=s[(b&0xf0)>>4];
            outStr+=s[(b&0x0f)];
        }
        return outStr;
    }

    /**
     * Each whitespace-separated group is parsed as base 2 and written as unpadded lowercase hex,
     * so "00000101 11111111" gives "5ff". Leading whitespace yields an empty first group, which
     * makes parseInt throw.
     */
    public static String BinaryHexString(String string){
        String backString="";
        String stringArr[]=string.split("\\s+");
        for(int i=0,len=stringArr.length;i<len;i++){
            int tmp= Integer.parseInt(stringArr[i],2);
            String hexStr=Integer.toString(tmp,16);
            backString+=hexStr;
        }

        return backString;
    }

    /**
     * Every pair is converted but only the last one is kept: "1234" gives 0x34, and fewer than two
     * characters gives 0.
     */
    public static byte hexStringToByte(String hex) {
        byte b = 0;
        byte[] chars = hex.getBytes();
        for (int i = 0; i < hex.length() / 2; i++)
        {
            b = ToolUtil.uniteBytes(chars[2 * i], chars[2 * i + 1]);
        }

        return b;
    }

    public static int byteArraysToint(byte[] arr) {
        return ((  (arr[1] & 0xFF) | ((arr[0] & 0xFF)<<8) ));
    }

    /**
     * Unsigned bytes as dotted decimal: {1, 2, 10} gives "1.2.10".
     */
    public static String hexVersion(byte[] versionBytes){

        String version = "";
        int fm = 0;
        for(int j = 0;j < versionBytes.length; j++){
            fm = versionBytes[j]&0x0ff;
            if(j==0){
                version += fm;
            }else{
                version += "."+fm;
            }
        }
        return version;

    }

    /**
     * Same output as bytesToHexString(byte[]).
     */
    public static String parseByte2HexStr(byte[] buf) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Returns the arguments in reverse order, {two, one}.
     */
    public static byte[] byteSum(byte one,byte two) {
        byte [] s = new byte[2];
        s[0] = two;
        s[1] = one;
        return s;
    }

    public static int byteToInt(byte b) {
        int value = 0;
        value = b & 0xFF;
        return value;
    }

    /**
     * The low 16 bits go big-endian into the first two of four bytes, and the last two stay zero:
     * 0x1234 gives {0x12, 0x34, 0, 0}.
     */
    public static byte[] byteTransformation(long value) {
        byte[]  as = new byte[4];

        as[0] = (byte) (value>>8);
        as[1] = (byte) value;

        return as;
    }

    /**
     * The shift sign-extends, but the mask keeps just bit p: b = 0x80 with p = 7 gives 1.
     */
    public static int getBit(byte b, int p) {
        b >>= p;
        b &= 0x01;
        return b;
    }
    /**
     * Returns n bits starting at bit p. For b = 0xB4 (10110100), p = 2 and n = 3: the shifted byte
     * is 0xED, and masking with 0x07 gives 5 (binary 101).
     */
    public static int getBits(byte b, int p, int n) {
        int mask = 0xFF >> (8 - n);
        b >>= p;
        int uByte = b & 0xFF;
        int res = uByte & mask;
        return res;
    }

    /**
     * The low 32 bits, big-endian: 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] transformUTC(long value) {
        byte[]  as = new byte[4];

        as[0] = (byte) (value>>24);
        as[1] = (byte) (value>>16);
        as[2] = (byte) (value>>8);
        as[3] = (byte) value;

        return as;
    }

    /**
     * The first two slots get value>>8 and value cast to int, with no masking: 0x1234 gives {0x12,
     * 0x1234, 0, 0}.
     */
    public static int[]  transformation(long value) {
        int[] in = new int[4];
        in[0] = (int)(value>>8);
        in[1] = (int)(value);
        return in;
    }
}
