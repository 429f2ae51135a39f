// Stand-in for the host platform's enum kd.bos.bill.BillOperationStatus.
package kd.bos.bill;

public enum BillOperationStatus {
    ADDNEW, EDIT, VIEW
}
