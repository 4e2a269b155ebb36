/*
 * Checked exception: callers must catch or declare it; the message is optional.
 */
package barcode.encode;

/**
 * 写入或编码条形码时引发的异常。
 */
public final class WriterException extends Exception {

  public WriterException() {}

  public WriterException(String message) {
    super(message);
  }

}
