/*
 * Converts between byte arrays and Base64 text using the standard alphabet with '=' padding. A
 * static initializer fills encodeTable (index 0-63 to character) and decodeTable (ASCII character
 * to 0-63, or -1). encode and decode read these tables and share no other state. decode strips
 * whitespace in place and returns null, rather than throwing, for input that is not whole
 * four-character groups or that holds a character outside the alphabet.
 */
package com.valrelia.android.utils;

/**
 * Base64 编解码工具。
 * 
 * 
 */
public final class Base64Codec {

  private static final byte[] decodeTable = new byte[128];
  private static final char[] encodeTable = new char[64];

  static {
    for (int i = 0; i < 128; i++) {
      // Every entry starts at -1 so isValidChar rejects anything outside the alphabet, including
      // '=' and whitespace.
      decodeTable[i] = (byte) -1;
    }
    for (int i = 'Z'; i >= 'A'; i--) {
      decodeTable[i] = (byte) (i - 'A');
    }
    for (int i = 'z'; i >= 'a'; i--) {
      decodeTable[i] = (byte) (i - 'a' + 26);
    }
    for (int i = '9'; i >= '0'; i--) {
      decodeTable[i] = (byte) (i - '0' + 52);
    }
    decodeTable['+'] = 62;
    decodeTable['/'] = 63;

    for (int i = 0; i <= 25; i++) {
      encodeTable[i] = (char) ('A' + i);
    }
    for (int i = 0, j = 26; i <= 25; i++, j++) {
      encodeTable[j] = (char) ('a' + i);
    }
    for (int i = 0, j = 52; i <= 9; i++, j++) {
      encodeTable[j] = (char) ('0' + i);
    }
    encodeTable[62] = '+';
    encodeTable[63] = '/';
  }

  /**
   * 在一个数组原地地删除空白字符（空格、制表符、回车符和换行符），并返回更新后的有效字符数。<br>
   * 如果输入为 null，则什么也不做，并返回 0。
   */
  private static int stripWhitespace(char[] data) {
    if (data == null) {
      return 0;
    }

    int newSize = 0;
    int len = data.length;
    for (int i = 0; i < len; i++) {
      if (!isWhitespace(data[i])) {
        data[newSize++] = data[i];
      }
    }
    return newSize;
  }

  /**
   * 以 Base64 字符串的形式返回指定的数据。
   * 
   * @param data
   *          要转换的数据
   * @return 数据的 Base64 字符串表示形式
   */
  public static String encode(byte[] data) {
    if (data == null) {
      return null;
    }
    int bits = data.length * 8;
    if (bits == 0) {
      return "";
    }
    int remainder = bits % 24;
    // Output is four characters per full 3-byte group, plus one padded group for any leftover;
    // e.g. 4 bytes give 32 bits, one full group and remainder 8, so 8 characters.
    int dataLength = (bits / 24) * 4 + ((remainder != 0) ? 4 : 0);
    char out[] = new char[dataLength];
    int i = 0;
    for (int triplet = 0; triplet < (bits / 24); triplet++) {
      byte d0 = data[i++];
      byte d1 = data[i++];
      byte d2 = data[i++];

      // 低位部分
      byte low0 = (byte) (d0 & 0x3);
      byte low1 = (byte) (d1 & 0xf);
      // 高位部分（负数时去掉符号扩展）
      byte w0 = ((d0) & ~0x7f) == 0 ? (byte) (d0 >> 2) : (byte) ((d0 >> 2) ^ 0xc0);
      byte w1 = ((d1) & ~0x7f) == 0 ? (byte) (d1 >> 4) : (byte) ((d1 >> 4) ^ 0xf0);
      byte w2 = ((d2) & ~0x7f) == 0 ? (byte) (d2 >> 6) : (byte) ((d2 >> 6) ^ 0xfc);
      // Worked example: bytes 77, 97, 110 give indices 19, (1 << 4) | 6 = 22, (1 << 2) | 1 = 5 and
      // 110 & 0x3f = 46, i.e. "TWFu".
      out[triplet * 4] = encodeTable[w0];
      out[triplet * 4 + 1] = encodeTable[(low0 << 4) | w1];
      out[triplet * 4 + 2] = encodeTable[(low1 << 2) | w2];
      out[triplet * 4 + 3] = encodeTable[d2 & 0x3f];
    }
    // One leftover byte yields two characters and "=="; the second character carries only its low
    // two bits, moved to the top of the 6-bit index.
    if (remainder == 8) {
      byte d0 = data[i++];
      byte w0 = d0;
      byte w1 = d0;
      w1 &= 0x3;
      w0 = ((w0) & ~0x7f) == 0 ? (byte) (d0 >> 2) : (byte) ((d0 >> 2) ^ 0xc0);
      out[out.length - 4] = encodeTable[w0];
      out[out.length - 3] = encodeTable[(w1 << 4)];
      out[out.length - 2] = '=';
      out[out.length - 1] = '=';
    } else if (remainder == 16) {
      byte d0 = data[i++];
      byte d1 = data[i++];
      byte w0 = d0;
      byte w1 = d1;
      byte w2 = d1;
      byte low0 = (byte) (d0 & 0x3);
      w2 &= 0xf;
      w0 = ((w0) & ~0x7f) == 0 ? (byte) (d0 >> 2) : (byte) ((d0 >> 2) ^ 0xc0);
      w1 = ((w1) & ~0x7f) == 0 ? (byte) (d1 >> 4) : (byte) ((d1 >> 4) ^ 0xf0);
      out[out.length - 4] = encodeTable[w0];
      out[out.length - 3] = encodeTable[w1 | low0 << 4];
      out[out.length - 2] = encodeTable[w2 << 2];
      out[out.length - 1] = '=';
    }

    return new String(out);
  }

  private static boolean isWhitespace(char c) {
    return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
  }

  /**
   * 将 Base64 字符串对解码为二进制数据。
   * 
   * @param data
   *          Base64 字符串，可以包含空白字符。
   * @return 数据的二进制表示形式，格式不正确时返回 null。
   */
  public static byte[] decode(String data) {
    if (data == null) {
      return null;
    }

    char[] binaryData = data.toCharArray();
    int length = stripWhitespace(binaryData);

    if (length % 4 != 0) {
      return null;
    }

    int characterCount = length / 4;
    // Input that is empty or only whitespace decodes to a zero-length array.
    if (characterCount == 0)
      return new byte[0];

    byte[] decodedData = new byte[characterCount * 3];
    int quantumPosition = 0;
    int encodedPosition = 0;
    int decodedPosition = 0;
    // All groups but the last are decoded here, since only the last may hold padding;
    // quantumPosition validates and encodedPosition reads the same four characters.
    for (int i = 0, max = characterCount - 1; i < max; i++) {
      if (!isValidChar(binaryData[quantumPosition++])
          || !isValidChar(binaryData[quantumPosition++])
          || !isValidChar(binaryData[quantumPosition++])
          || !isValidChar(binaryData[quantumPosition++])) {
        return null;
      }
      byte d0 = decodeTable[binaryData[encodedPosition++]];
      byte d1 = decodeTable[binaryData[encodedPosition++]];
      byte d2 = decodeTable[binaryData[encodedPosition++]];
      byte d3 = decodeTable[binaryData[encodedPosition++]];

      decodedData[decodedPosition++] = (byte) ((d0 << 2) | (d1 >> 4));
      decodedData[decodedPosition++] = (byte) (((d1 & 0xf) << 4)
          | ((d2 >> 2) & 0xf));
      decodedData[decodedPosition++] = (byte) ((d2 << 6) | d3);
    }

    // The first two characters of the final group must be real Base64 characters; only the third
    // and fourth may be '='.
    if (!isValidChar(binaryData[quantumPosition++])
        || !isValidChar(binaryData[quantumPosition++])) {
      return null;
    }
    byte d0 = decodeTable[binaryData[encodedPosition++]];
    byte d1 = decodeTable[binaryData[encodedPosition++]];

    byte d2 = 0;
    byte d3 = 0;
    char c2 = binaryData[quantumPosition++];
    char c3 = binaryData[quantumPosition++];

    boolean endTwoPaddingChar = false;
    boolean endOnePaddingChar = false;
    // Accepted endings are four data characters, two '=', or one data character then '='; '='
    // followed by a data character returns null.
    if (isValidChar(c2) && isValidChar(c3)) {
      d2 = decodeTable[binaryData[encodedPosition++]];
      d3 = decodeTable[binaryData[encodedPosition++]];
    } else if (isPadChar(c2) && isPadChar(c3)) {
      endTwoPaddingChar = true;
    } else if (isValidChar(c2) && isPadChar(c3)) {
      d2 = decodeTable[c2];
      endOnePaddingChar = true;
    } else {
      return null;
    }

    if (endTwoPaddingChar) {
      // Two pad characters mean one byte, so the low four bits of d1 must be zero; e.g. "TQ=="
      // gives d0 = 19, d1 = 16 and the byte (19 << 2) | 1 = 77.
      if ((d1 & 0xf) != 0) {
        return null;
      }
      byte newDecodedData[] = new byte[decodedData.length + 1
          - (decodedData.length - decodedPosition)];
      System.arraycopy(decodedData, 0, newDecodedData, 0,
          decodedData.length - (decodedData.length - decodedPosition));
      newDecodedData[decodedPosition] = (byte) ((d0 << 2) | (d1 >> 4));
      return newDecodedData;
    } else if (endOnePaddingChar) {
      // One pad character means two bytes, so the low two bits of d2 must be zero.
      if ((d2 & 0x3) != 0) {
        return null;
      }
      byte newDecodedData[] = new byte[decodedData.length + 2
          - (decodedData.length - decodedPosition)];
      System.arraycopy(decodedData, 0, newDecodedData, 0,
          decodedData.length - (decodedData.length - decodedPosition));
      newDecodedData[decodedPosition] = (byte) ((d0 << 2) | (d1 >> 4));
      newDecodedData[decodedPosition + 1] = (byte) (((d1 & 0xf) << 4)
          | ((d2 >> 2) & 0xf));
      return newDecodedData;
    }

    decodedData[decodedPosition++] = (byte) ((d0 << 2) | (d1 >> 4));
    decodedData[decodedPosition++] = (byte) (((d1 & 0xf) << 4)
        | ((d2 >> 2) & 0xf));
    decodedData[decodedPosition++] = (byte) ((d2 << 6) | d3);

    return decodedData;
  }

  private static boolean isValidChar(char c) {
    if (c >= 128)
      return false;
    // The range check comes first because decodeTable has only 128 entries and a larger char would
    // index past it.
    return decodeTable[c] != -1;
  }

  private static boolean isPadChar(char c) {
    return c == '=';
  }

}
