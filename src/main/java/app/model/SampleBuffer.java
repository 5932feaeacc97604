/*
 * Mutable holder for two short bounds, a five-slot sample array and a length.
 */
package app.model;

public class SampleBuffer {
    public short high;
    public short low;
    public int[] samples = new int[5];
    public int length;
}
