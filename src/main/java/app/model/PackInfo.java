package app.model;

/**
 * A purchasable pack as listed in the pack dialog: its id and title, the kind of pack, the price
 * for each period and the free period of the monthly plan (null when there is none).
 */
public class PackInfo {

    private final String packId;
    private final String title;
    private final String packType;
    private final String monthlyPrice;
    private final String threeMonthsPrice;
    private final String sixMonthsPrice;
    private final String yearlyPrice;
    private final String monthlyFreePeriod;

    public PackInfo(String packId, String title, String packType, String monthlyPrice, String threeMonthsPrice,
                    String sixMonthsPrice, String yearlyPrice, String monthlyFreePeriod) {
        this.packId = packId;
        this.title = title;
        this.packType = packType;
        this.monthlyPrice = monthlyPrice;
        this.threeMonthsPrice = threeMonthsPrice;
        this.sixMonthsPrice = sixMonthsPrice;
        this.yearlyPrice = yearlyPrice;
        this.monthlyFreePeriod = monthlyFreePeriod;
    }

    public String getPackId() {
        return packId;
    }

    public String getTitle() {
        return title;
    }

    public String getPackType() {
        return packType;
    }

    public String getMonthlyPrice() {
        return monthlyPrice;
    }

    public String getThreeMonthsPrice() {
        return threeMonthsPrice;
    }

    public String getSixMonthsPrice() {
        return sixMonthsPrice;
    }

    public String getYearlyPrice() {
        return yearlyPrice;
    }

    public String getMonthlyFreePeriod() {
        return monthlyFreePeriod;
    }
}
