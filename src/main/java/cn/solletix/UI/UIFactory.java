package cn.solletix.UI;

/**
 * Makes CodeUI screens; AbsActivity only declares a field of this type.
 */
public class UIFactory {
}
