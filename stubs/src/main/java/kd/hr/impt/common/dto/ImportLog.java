// Stand-in for the host platform's class kd.hr.impt.common.dto.ImportLog.
package kd.hr.impt.common.dto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImportLog {

    public final List<String> rowMessages = new ArrayList<>();

    private final Set<String> errorRows = new HashSet<>();

    public void writeRowLog(String sheetName, int startIndex, int endIndex, String message) {
        errorRows.add(sheetName + ":" + startIndex + "-" + endIndex);
        rowMessages.add(sheetName + " " + startIndex + "-" + endIndex + ": " + message);
    }

    public boolean hasRowError(ImportBillData billData) {
        return errorRows.contains(billData.getSheetName() + ":" + billData.getStartIndex() + "-" + billData.getEndIndex());
    }
}
