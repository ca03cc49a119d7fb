package app.core;

/**
 * Dimension resource ids used by the browser actions context menu.
 */
public abstract class BrowserActionsRes {
    /**
     * Fixed ids that must match the packaged dimension resources.
     */
    public static int browser_actions_context_menu_max_width = 2131165266;
    public static int browser_actions_context_menu_min_padding = 2131165267;
}
