/*
 * Binary size units from B to TB, each holding its byte count as a power of 1024.
 */
package ads;

public enum ByteUnit {
    B(1l),
    KB(1024l),
    MB(1024 * 1024l),
    GB(1024 * 1024 * 1024l),
    /**
     * The trailing 1024l makes the last multiplication long, giving 1099511627776 without int
     * overflow.
     */
    TB(1024 * 1024 * 1024 * 1024l);

    public long bytes;

    ByteUnit(long bytes) {
        this.bytes = bytes;
    }
}
