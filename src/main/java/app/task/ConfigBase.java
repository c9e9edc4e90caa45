/*
 * Declares an empty abstract base class with an empty abstract nested Builder.
 */
package app.task;

public abstract class ConfigBase {
  public abstract static class Builder {
    public Builder() {
    }

  }
}
