// Stand-in for the host platform's class kd.wtc.wtbs.common.model.mobile.AbnormalDealModel.
package kd.wtc.wtbs.common.model.mobile;

import java.io.Serializable;

public class AbnormalDealModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String abnormalDate;

    private AbnormalDetail selectedAbnormal;

    public String getAbnormalDate() {
        return abnormalDate;
    }

    public void setAbnormalDate(String abnormalDate) {
        this.abnormalDate = abnormalDate;
    }

    public AbnormalDetail getSelectedAbnormal() {
        return selectedAbnormal;
    }

    public void setSelectedAbnormal(AbnormalDetail selectedAbnormal) {
        this.selectedAbnormal = selectedAbnormal;
    }

    public static class AbnormalDetail implements Serializable {

        private static final long serialVersionUID = 1L;

        private String shouldCardTime;

        private String abnormalTime;

        private String cardType;

        public String getShouldCardTime() {
            return shouldCardTime;
        }

        public void setShouldCardTime(String shouldCardTime) {
            this.shouldCardTime = shouldCardTime;
        }

        public String getAbnormalTime() {
            return abnormalTime;
        }

        public void setAbnormalTime(String abnormalTime) {
            this.abnormalTime = abnormalTime;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }
    }
}
