/*
 * Maps one ep value to another ep value.
 */
package unnamed;

public interface Transformer
{
    ep transform(final ep p0);
}
