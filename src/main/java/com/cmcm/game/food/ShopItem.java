/*
 * A food item as the shop lists it, adding stock, a purchase limit, a bonus, availability, image
 * links, descriptive text and a price type to the base fields.
 */
package com.cmcm.game.food;

public class ShopItem extends FoodItem {
    int bonus;
    boolean available;
    String details = "";
    String imageUrl;
    int limit;
    PriceType priceType;
    int stock;
    String summary = "";
    String thumbUrl;

    /**
     * Passes type, name, price, calories and weight to the base constructor and sets code, rank
     * and popularity itself; weight arrives as a float and is stored widened to double. priceType
     * stays null until setPriceType, while details and summary start as empty strings.
     */
    public ShopItem(int code, String name, FoodType type, int rank, int popularity, int price, int calories, int stock, boolean available, int limit, int bonus, String imageUrl, String thumbUrl, float weight) {
        super(type, name, price, calories, (double) weight);
        this.code = code;
        this.name = name;
        this.type = type;
        this.rank = rank;
        this.popularity = popularity;
        this.calories = calories;
        this.stock = stock;
        this.available = available;
        this.limit = limit;
        this.bonus = bonus;
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        this.weight = (double) weight;
    }

    public int getStock() {
        return this.stock;
    }

    public int getLimit() {
        return this.limit;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return this.available;
    }

    public String getDetails() {
        return this.details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int getPopularity() {
        return this.popularity;
    }

    @Override
    public int getRank() {
        return this.rank;
    }

    public int getBonus() {
        return this.bonus;
    }

    public void setPriceType(PriceType priceType) {
        this.priceType = priceType;
    }

    public PriceType getPriceType() {
        return this.priceType;
    }

    /** The shop's id of the item, which is its code: the key of its state in ShopPreference. */
    public int getId() {
        return this.code;
    }
}
