package app.optics;

/**
 * A camera's focal lengths, as the previews report them.
 */
public interface FocalLength {
}
