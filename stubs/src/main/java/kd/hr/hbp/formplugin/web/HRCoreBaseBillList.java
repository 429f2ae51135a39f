// Stand-in for the host platform's class kd.hr.hbp.formplugin.web.HRCoreBaseBillList.
package kd.hr.hbp.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

public class HRCoreBaseBillList extends AbstractListPlugin {
}
