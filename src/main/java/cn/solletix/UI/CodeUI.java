package cn.solletix.UI;

/**
 * A screen built in code; AbsActivity only declares a field of this type.
 */
public class CodeUI {
}
