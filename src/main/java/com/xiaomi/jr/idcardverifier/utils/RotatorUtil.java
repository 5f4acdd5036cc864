/*
 * Rotates an NV21 frame clockwise by 90, 180 or 270 degrees into a new buffer of the same size.
 * The input holds a width*height Y plane followed by a chroma plane of width*height/2 bytes, with
 * one interleaved byte pair per 2x2 block. The 90 and 270 results have width and height swapped,
 * so callers must use the swapped dimensions. The chroma loops step two columns at a time, which
 * assumes even width and height.
 */
package com.xiaomi.jr.idcardverifier.utils;

/**
 * This is a utility class to rotate image byte array.
 * */
public class RotatorUtil {

    /**
     * Rotates a byte array of a NV21 encode formated image.
     *
     * @param data - The byte array of the image.
     * @param width - The width of the image.
     * @param height - The height of the image.
     * @param degree - The degree of image expected, such as 90, 180, 270.
     */
    public static byte[] rotate(byte[] data, int width, int height, int degree) {
        // Degree 0 and any degree other than 90, 180 or 270 return the input array itself rather
        // than a new buffer.
        byte[] rotatedData = data;
        switch (degree) {
            case 0:
                return rotatedData;

            case 90:
                rotatedData = rotateYUV420Degree90(data, width, height);
                break;

            case 180:
                rotatedData = rotateYUV420Degree180(data, width, height);
                break;

            case 270:
                rotatedData = rotateYUV420Degree270(data, width, height);
                break;

            default:
                break;
        }
        return rotatedData;
    }

    public static byte[] rotateYUV420Degree90(byte[] data, int width, int height) {
        // The output size is the Y plane plus half again for chroma; 640x480 gives 460800 bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        int i = 0;
        int count = 0;
        for (int w = 0; w < width; w++) {
            // Each source column, read from bottom to top, becomes one output row, which is a
            // clockwise turn.
            for (int h = height - 1; h >= 0; h--) {
                yuv[count++] = data[width * h + w];
            }
        }
        // Chroma is written backwards from the last byte. The byte at w lands above the byte at
        // w-1, so each pair keeps its original order.
        i = width * height * 3 / 2 - 1;
        for (int w = width - 1; w > 0; w -= 2) {
            for (int h = 0; h < height / 2; h++) {
                yuv[i--] = data[width * height + width * h + w];
                yuv[i--] = data[width * height + width * h + (w - 1)];
            }
        }
        return yuv;
    }

    public static byte[] rotateYUV420Degree180(byte[] data, int width, int height) {
        int count = 0;
        byte[] yuv = new byte[width * height * 3 / 2];
        // Reversing the whole Y plane turns it 180 degrees.
        for (int i = width * height - 1; i >= 0; i--) {
            yuv[count] = data[i];
            count++;
        }
        // Chroma pairs are taken from the end, but the two bytes of each pair are copied in their
        // original order, so the two chroma channels are not swapped.
        for (int j = width * height * 3 / 2 - 1; j >= width * height; j -= 2) {
            yuv[count++] = data[j - 1];
            yuv[count++] = data[j];
        }
        return yuv;
    }

    public static byte[] rotateYUV420Degree270(byte[] data, int width, int height) {
        byte[] yuv = new byte[width * height * 3 / 2];
        int i = 0;
        // Source columns are read from right to left, each top to bottom, giving the
        // counter-clockwise turn.
        for (int w = width - 1; w >= 0; w--) {
            int offset = 0;
            for (int h = 0; h < height; h++) {
                yuv[i++] = data[offset + w];
                offset += width;
            }
        }

        i = width * height;
        // The chroma loop mirrors the Y loop, starting right after the Y plane and keeping each
        // pair in order (w-1, then w).
        for (int w = width - 1; w > 0; w -= 2) {
            int offset = width * height;
            for (int h = 0; h < height / 2; h++) {
                yuv[i++] = data[offset + (w - 1)];
                yuv[i++] = data[offset + w];
                offset += width;
            }
        }
        return yuv;
    }



}
