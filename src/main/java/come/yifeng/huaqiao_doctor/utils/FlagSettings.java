/*
 * Holds four boolean flags in static fields, so every instance, not just the one getInstance
 * returns, reads and writes the same values; they start false and live only in memory for the
 * process.
 */
package come.yifeng.huaqiao_doctor.utils;

/**
 * 全局共享的布尔标志位（静态保存）
 */

public class FlagSettings {
  private static boolean flagA;
  private static boolean flagB;
  private static boolean flagC;
  private static boolean flagD;
  private static FlagSettings instance=null;
  public static FlagSettings getInstance(){
    if(instance==null){
      instance=new FlagSettings();
    }
    return instance;
  }
  public boolean isFlagA() {
    return flagA;
  }

  /**
   * Setters return this for chaining, e.g. getInstance().setFlagA(true).setFlagB(false).
   */
  public FlagSettings setFlagA(boolean flagA) {
    this.flagA = flagA;
    return this;
  }

  public boolean isFlagB() {
    return flagB;
  }

  public FlagSettings setFlagB(boolean flagB) {
    this.flagB = flagB;
    return this;
  }

  public boolean isFlagC() {
    return flagC;
  }

  public FlagSettings setFlagC(boolean flagC) {
    this.flagC = flagC;
    return this;
  }

  public boolean isFlagD() {
    return flagD;
  }

  public FlagSettings setFlagD(boolean flagD) {
    this.flagD = flagD;
    return this;
  }
}
