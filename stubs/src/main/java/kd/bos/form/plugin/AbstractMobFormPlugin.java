// Stand-in for the host platform's class kd.bos.form.plugin.AbstractMobFormPlugin.
package kd.bos.form.plugin;

public class AbstractMobFormPlugin extends AbstractFormPlugin {
}
