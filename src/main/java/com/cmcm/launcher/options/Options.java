/*
 * Plain value holder for mode, limit, version, size and name, filled only through its Builder
 * because the fields are package-private and have only getters. Version starts at 1; the other
 * ints start at 0 and name at null unless set.
 */
package com.cmcm.launcher.options;

/**
 * 参数配置类
 */
public class Options {

    int mode;

    int limit;


    int version = 1;

    public int getMode() {
        return mode;
    }

    public int getLimit() {
        return limit;
    }

    public int getVersion() {
        return version;
    }

    int size;

    public int getSize() {
        return size;
    }

    String name;

    public String getName() {
        return name;
    }

    public static class Builder {

        /**
         * One instance is mutated by every setter and handed out by build().
         */
        private Options options = new Options();

        public Builder setSize(int sieze) {
            this.options.size = sieze;
            return this;
        }


        public Builder setLimit(int limit) {
            this.options.limit = limit;
            return this;
        }

        public Builder setMode(int mode) {
            this.options.mode = mode;
            return this;
        }

        /**
         * 版本号，默认为 1
         */
        public Builder setVersion(int version) {
            this.options.version = version;
            return this;
        }


        public Builder setName(String name) {
            this.options.name = name;
            return this;
        }

        /**
         * Returns the same instance on each call, so setters used after build() also change
         * Options already built.
         */
        public Options build() {
            return options;
        }
    }
}
