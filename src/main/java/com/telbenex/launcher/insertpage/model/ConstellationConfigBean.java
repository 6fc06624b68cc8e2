/*
 * Holds one constellation insert page: display fields (ID, title, button text, image and target
 * URL, show key, order) and content fields (description, name, and nested ratings, matches and
 * lucky beans). It can travel through an Android Parcel or Java serialization. writeToParcel here
 * writes only the content fields, after the superclass part. isConstellationBeanValid decides
 * whether the display fields are usable, and copyFromConstellationFromOthers moves content from a
 * second bean onto this one while keeping its display fields.
 */
package com.telbenex.launcher.insertpage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 星座插页bean
 *
 */
public class ConstellationConfigBean extends InsertDataBean implements InsertItem, Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 2L;

    /**
     * 星座的id
     */
    private String constellationID;

    /**
     * 星座名称
     */
    private String constellationName;

    /**
     * 星座展示名称
     */
    private String constellationTitle;

    /**
     * 星座展示文字
     */
    private String constellationButtonText;

    /**
     * 星座展示图片的地址
     */
    private String constellationImageUrl;

    /**
     * 星座每日标志
     */
    private String hasShowKey;

    /**
     * 星座展示顺序
     */
    private int constellationShowIndex = 0;

    /**
     * 星座展示后跳转地址
     */
    private String constellationGotoUrl;

    /**
     * Description text. It is copied by copyFromConstellationFromOthers and written to Parcels,
     * unlike the display fields above.
     */
    private String desc;

    /**
     * The nested ratings, matches and lucky beans may each be null, and writeParcelable and
     * readParcelable carry null through as null.
     */
    private RatingsBean ratings;

    private MatchesBean matches;

    private LuckyBean lucky;

    /**
     * Calls the superclass no-argument constructor; every field here starts as null, or 0 for the
     * show index.
     */
    public ConstellationConfigBean() {
        super();
    }

    /**
     * Reads the superclass part first, then desc, name and the three nested beans, in exactly the
     * order writeToParcel writes them. A change to either side must be mirrored on the other. The
     * display fields stay at their defaults here.
     */
    protected ConstellationConfigBean(Parcel in) {
        super(in);
        desc = in.readString();
        constellationName = in.readString();
        // The nested class's own class loader is passed so that its CREATOR can be found.
        ratings = (RatingsBean)in.readParcelable(RatingsBean.class.getClassLoader());
        matches = (MatchesBean)in.readParcelable(MatchesBean.class.getClassLoader());
        lucky = (LuckyBean)in.readParcelable(LuckyBean.class.getClassLoader());

    }

    /**
     * Lets Android rebuild single beans and arrays of beans from a Parcel; newArray returns an
     * array filled with nulls.
     */
    public static final Parcelable.Creator<ConstellationConfigBean> CREATOR = new Parcelable.Creator<ConstellationConfigBean>() {
        @Override
        public ConstellationConfigBean createFromParcel(Parcel in) {
            return new ConstellationConfigBean(in);
        }

        @Override
        public ConstellationConfigBean[] newArray(int size) {
            return new ConstellationConfigBean[size];
        }
    };

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getConstellationName() {
        return constellationName;
    }

    public void setConstellationName(String constellationName) {
        this.constellationName = constellationName;
    }

    public String getConstellationTitle() {
        return constellationTitle;
    }

    public void setConstellationTitle(String constellationTitle) {
        this.constellationTitle = constellationTitle;
    }

    public String getConstellationButtonText() {
        return constellationButtonText;
    }

    public void setConstellationButtonText(String constellationButtonText) {
        this.constellationButtonText = constellationButtonText;
    }

    public void setConstellationImageUrl(String url) {
        this.constellationImageUrl = url;
    }

    public String getConstellationImageUrl() {
        return this.constellationImageUrl;
    }

    public void setConstellationHasShowKey(String hasShowKey) {
        this.hasShowKey = hasShowKey;
    }

    public String getConstellationHasShowKey() {
        return this.hasShowKey;
    }

    public void setConstellationGotoUrl(String url) {
        this.constellationGotoUrl = url;
    }

    public String getConstellationGotoUrl() {
        return this.constellationGotoUrl;
    }

    public void setConstellationID(String cID) {
        this.constellationID = cID;
    }

    public String getConstellationID() {
        return constellationID;
    }

    /**
     * setConstellationShowIndex ， default value is 0.
     *
     * @param cIndex
     */
    public void setConstellationShowIndex(int cIndex) {
        // No range check is made, so any int, including a negative one, is stored.
        this.constellationShowIndex = cIndex;
    }

    public int getConstellationShowIndex() {
        return constellationShowIndex;
    }

    public RatingsBean getRatings() {
        return ratings;
    }

    public void setRatings(RatingsBean ratings) {
        this.ratings = ratings;
    }

    public MatchesBean getMatches() {
        return matches;
    }

    public void setMatches(MatchesBean matches) {
        this.matches = matches;
    }

    public LuckyBean getLucky() {
        return lucky;
    }

    public void setLucky(LuckyBean lucky) {
        this.lucky = lucky;
    }

    /**
     * Usable only when the image URL, target URL, title and button text are all non-empty and none
     * of them equals the literal text "null". For example, a title of "null" makes the bean
     * invalid even when every other field is set.
     */
    public boolean isConstellationBeanValid() {
        return !TextUtils.isEmpty(getConstellationImageUrl())
                   && !TextUtils.isEmpty(getConstellationGotoUrl())
                   && !TextUtils.isEmpty(getConstellationTitle())
                   && !TextUtils.isEmpty(getConstellationButtonText())
                   && !TextUtils.equals(getConstellationImageUrl(), "null")
                   && !TextUtils.equals(getConstellationGotoUrl(), "null")
                   && !TextUtils.equals(getConstellationTitle(), "null")
                   && !TextUtils.equals(getConstellationButtonText(), "null");
    }

    /**
     * Copies desc, name and the lucky, matches and ratings references from another bean. This
     * bean's ID, title, button text, URLs, show key and index are left untouched, and the nested
     * beans become shared by both objects. A null argument changes nothing.
     */
    public void copyFromConstellationFromOthers(ConstellationConfigBean c) {
        if (c != null) {
            this.setDesc(c.getDesc());
            this.setConstellationName(c.getConstellationName());
            this.setLucky(c.getLucky());
            this.setMatches(c.getMatches());
            this.setRatings(c.getRatings());
        }
    }

    /**
     * Writes the superclass part first, then the content fields; this order must match the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(desc);
        dest.writeString(constellationName);
        dest.writeParcelable(ratings, flags);
        dest.writeParcelable(matches, flags);
        dest.writeParcelable(lucky, flags);
    }

    /**
     * Returns 0, declaring that the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Five integer scores, sent through a Parcel as five ints in declaration order.
     */
    public static class RatingsBean implements Parcelable, Serializable {
        private static final long serialVersionUID = 645719360676041795L;

        /**
         * Each score is 0 until set.
         */
        private int Overall;
        private int Love;
        private int Career;
        private int Money;
        private int Health;

        public int getOverall() {
            return Overall;
        }

        public void setOverall(int Overall) {
            this.Overall = Overall;
        }

        public int getLove() {
            return Love;
        }

        public void setLove(int Love) {
            this.Love = Love;
        }

        public int getCareer() {
            return Career;
        }

        public void setCareer(int Career) {
            this.Career = Career;
        }

        public int getMoney() {
            return Money;
        }

        public void setMoney(int Money) {
            this.Money = Money;
        }

        public int getHealth() {
            return Health;
        }

        public void setHealth(int Health) {
            this.Health = Health;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes Overall, Love, Career, Money and Health; the Parcel constructor reads them back
         * in this same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.Overall);
            dest.writeInt(this.Love);
            dest.writeInt(this.Career);
            dest.writeInt(this.Money);
            dest.writeInt(this.Health);
        }

        public RatingsBean() {
        }

        /**
         * Reads the five ints in the order writeToParcel wrote them. Because the Parcel stores no
         * names, reordering either side silently swaps scores.
         */
        protected RatingsBean(Parcel in) {
            this.Overall = in.readInt();
            this.Love = in.readInt();
            this.Career = in.readInt();
            this.Money = in.readInt();
            this.Health = in.readInt();
        }

        /**
         * Required by Parcelable; readParcelable in the outer bean uses it to rebuild the ratings.
         */
        public static final Parcelable.Creator<RatingsBean> CREATOR = new Parcelable.Creator<RatingsBean>() {
            @Override
            public RatingsBean createFromParcel(Parcel source) {
                return new RatingsBean(source);
            }

            @Override
            public RatingsBean[] newArray(int size) {
                return new RatingsBean[size];
            }
        };
    }

    /**
     * Three text fields, each possibly null, carried through a Parcel as strings in declaration
     * order.
     */
    public static class MatchesBean implements Parcelable, Serializable {
        private static final long serialVersionUID = -4175818709840391700L;

        private String Love;
        private String Friendship;
        private String Career;

        public String getLove() {
            return Love;
        }

        public void setLove(String Love) {
            this.Love = Love;
        }

        public String getFriendship() {
            return Friendship;
        }

        public void setFriendship(String Friendship) {
            this.Friendship = Friendship;
        }

        public String getCareer() {
            return Career;
        }

        public void setCareer(String Career) {
            this.Career = Career;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Null strings survive the round trip because Parcel.writeString and readString both
         * handle null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.Love);
            dest.writeString(this.Friendship);
            dest.writeString(this.Career);
        }

        public MatchesBean() {
        }

        /**
         * Reads the strings back in the order they were written.
         */
        protected MatchesBean(Parcel in) {
            this.Love = in.readString();
            this.Friendship = in.readString();
            this.Career = in.readString();
        }

        /**
         * Used by the outer bean's readParcelable to rebuild the matches.
         */
        public static final Parcelable.Creator<MatchesBean> CREATOR = new Parcelable.Creator<MatchesBean>() {
            @Override
            public MatchesBean createFromParcel(Parcel source) {
                return new MatchesBean(source);
            }

            @Override
            public MatchesBean[] newArray(int size) {
                return new MatchesBean[size];
            }
        };
    }


    /**
     * Four text fields; this desc is separate from the outer bean's desc.
     */
    public static class LuckyBean implements Parcelable, Serializable {
        private static final long serialVersionUID = -543620245310906139L;

        private String type;
        private String icon;
        private String desc;
        private String notification;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getNotification() {
            return notification;
        }

        public void setNotification(String notification) {
            this.notification = notification;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes type, icon, desc and notification, in that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeString(this.icon);
            dest.writeString(this.desc);
            dest.writeString(this.notification);
        }

        public LuckyBean() {
        }

        /**
         * Must read in the same order as writeToParcel, since the Parcel stores no field names.
         */
        protected LuckyBean(Parcel in) {
            this.type = in.readString();
            this.icon = in.readString();
            this.desc = in.readString();
            this.notification = in.readString();
        }

        /**
         * Used by the outer bean's readParcelable to rebuild the lucky data.
         */
        public static final Parcelable.Creator<LuckyBean> CREATOR = new Parcelable.Creator<LuckyBean>() {
            @Override
            public LuckyBean createFromParcel(Parcel source) {
                return new LuckyBean(source);
            }

            @Override
            public LuckyBean[] newArray(int size) {
                return new LuckyBean[size];
            }
        };
    }
}
