// Stand-in for the host platform's class kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin.
package kd.hr.hbp.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

public class HRDynamicFormBasePlugin extends AbstractFormPlugin {
}
