// Stand-in for the host platform's class kd.bos.entity.report.CellStyle.
package kd.bos.entity.report;

public class CellStyle {

    private String fieldKey;

    private String foreColor;

    private int row;

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getForeColor() {
        return foreColor;
    }

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }
}
