/*
 * Creates one SingletonImpl when the class initializes, and getInstance and INSTANCE both give
 * that same object.
 */
package app.ads2;

public final class SingletonHolder {
   public static final SingletonImpl INSTANCE = new SingletonImpl();

   public static SingletonImpl getInstance() {
      return INSTANCE;
   }
}
