// Stand-in for the host platform's class kd.bos.bill.MobileBillShowParameter.
package kd.bos.bill;

public class MobileBillShowParameter extends BillShowParameter {
}
