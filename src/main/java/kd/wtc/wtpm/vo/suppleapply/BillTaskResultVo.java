/*
 * Mutable counters that sum up a distribution task's outcome, each kept per attendance file and
 * per card: totals, full successes, partial successes, full failures and rows not run. Every
 * counter starts at zero.
 */
package kd.wtc.wtpm.vo.suppleapply;

/**
 * 单据分发任务结果统计（档案数、卡数）
 */
public class BillTaskResultVo {

    /**
     * Nothing here keeps the counters consistent; callers set each one, so the total is not
     * derived from the other groups.
     */
    private int totalAttFile;
    private int totalCard;
    private int successAttFile;
    private int successCard;
    /**
     * Partial success is the only group with both a success and a failure card count
     * (partSuccessCard and partFailCard), but it has a single file count.
     */
    private int partSuccessAttFile;
    private int partSuccessCard;
    private int partFailCard;
    /**
     * Full failure pairs a file count with a card count, in the same way as the success group.
     */
    private int allFailAttFile;
    private int allFailCard;
    /**
     * Counts for files and cards that the task never reached, kept apart from the failures.
     */
    private int notRunAttFile;
    private int notRunCard;

    public int getTotalAttFile() {
        return totalAttFile;
    }

    public void setTotalAttFile(int totalAttFile) {
        this.totalAttFile = totalAttFile;
    }

    public int getTotalCard() {
        return totalCard;
    }

    public void setTotalCard(int totalCard) {
        this.totalCard = totalCard;
    }

    public int getSuccessAttFile() {
        return successAttFile;
    }

    public void setSuccessAttFile(int successAttFile) {
        this.successAttFile = successAttFile;
    }

    public int getSuccessCard() {
        return successCard;
    }

    public void setSuccessCard(int successCard) {
        this.successCard = successCard;
    }

    public int getPartSuccessAttFile() {
        return partSuccessAttFile;
    }

    public void setPartSuccessAttFile(int partSuccessAttFile) {
        this.partSuccessAttFile = partSuccessAttFile;
    }

    public int getPartSuccessCard() {
        return partSuccessCard;
    }

    public void setPartSuccessCard(int partSuccessCard) {
        this.partSuccessCard = partSuccessCard;
    }

    public int getPartFailCard() {
        return partFailCard;
    }

    public void setPartFailCard(int partFailCard) {
        this.partFailCard = partFailCard;
    }

    public int getAllFailAttFile() {
        return allFailAttFile;
    }

    public void setAllFailAttFile(int allFailAttFile) {
        this.allFailAttFile = allFailAttFile;
    }

    public int getAllFailCard() {
        return allFailCard;
    }

    public void setAllFailCard(int allFailCard) {
        this.allFailCard = allFailCard;
    }

    public int getNotRunAttFile() {
        return notRunAttFile;
    }

    public void setNotRunAttFile(int notRunAttFile) {
        this.notRunAttFile = notRunAttFile;
    }

    public int getNotRunCard() {
        return notRunCard;
    }

    public void setNotRunCard(int notRunCard) {
        this.notRunCard = notRunCard;
    }
}
