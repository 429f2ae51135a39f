// Stand-in for the host platform's class kd.hr.hbp.formplugin.web.HRDataBaseList.
package kd.hr.hbp.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

public class HRDataBaseList extends AbstractListPlugin {
}
