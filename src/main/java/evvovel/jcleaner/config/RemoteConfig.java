/*
 * Serializable holder for settings, read and written only through plain getters and setters with
 * no validation or range checks. Defaults come from the field initializers, so a fresh instance
 * already has usable values before anything is set. No serialVersionUID is declared, so Java
 * derives one from the class shape, and adding, removing or retyping a field makes instances
 * serialized before that change fail to read back.
 */
package evvovel.jcleaner.config;

import java.io.Serializable;

public class RemoteConfig implements Serializable {

    private String promotionTitle = null;
    private String promotionMsg   = null;
    private String promotionID    = null;
    private boolean forcedUpdate = false;
    private boolean showUpdate   = false;
    private boolean tubeDownload = true;

    private String   vipID = null;

    private boolean  showAD = true;
    /**
     * Default 4; any int is accepted and stored as given, including zero or negatives.
     */
    private int showAdProbability = 4;

    private String jamendoID = "YOUR_JAMENDO_CLIENT_ID";

    private int      service = 8;

    /**
     * Returned by getKeywordFilter exactly as stored; nothing in this class splits or normalizes
     * it.
     */
    private String   keywordFilter = "erock-manuelcarrasco-ozuna-rosalía-yoxti-олчание-евапольна-поётлюбовь-польна-melendi-paapi-aaipa-tips-kismatkonnection";

    /**
     * Every field keeps its initializer: the promotion strings and vipID stay null, forcedUpdate
     * and showUpdate false, tubeDownload and showAD true.
     */
    public RemoteConfig() {
        // contructor por defecto
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }

    public boolean isShowUpdate() {
        return showUpdate;
    }

    public String getPromotionMsg() {
        return promotionMsg;
    }

    public boolean isForcedUpdate() {
        return forcedUpdate;
    }

    public String getVipID() {
        return vipID;
    }

    public void setPromotionTitle(String promotionTitle) {
        this.promotionTitle = promotionTitle;
    }

    public void setPromotionMsg(String promotionMsg) {
        this.promotionMsg = promotionMsg;
    }

    public void setForcedUpdate(boolean forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }

    public void setShowUpdate(boolean showUpdate) {
        this.showUpdate = showUpdate;
    }

    public void setVipID(String vipID) {
        this.vipID = vipID;
    }

    public boolean isTubeDownload() {
        return tubeDownload;
    }

    public boolean isShowAD() {
        return showAD;
    }

    public void setShowAD(boolean showAD) {
        this.showAD = showAD;
    }

    public void setTubeDownload(boolean tubeDownload) {
        this.tubeDownload = tubeDownload;
    }

    public String getKeywordFilter() {
        return keywordFilter;
    }

    public void setKeywordFilter(String val) { this.keywordFilter = val;}

    public String getPromotionID() {
        return promotionID;
    }

    public void setPromotionID(String promotionID) {
        this.promotionID = promotionID;
    }

    public int getShowAdProbability() {
        return showAdProbability;
    }

    public void setShowAdProbability(int showAdProbability) {
        this.showAdProbability = showAdProbability;
    }

    public int getService() {
        return service;
    }

    public void setService(int service) {
        this.service = service;
    }

    public String getJamendoID() {
        return jamendoID;
    }

    public void setJamendoID(String jamendoID) {
        this.jamendoID = jamendoID;
    }
}
