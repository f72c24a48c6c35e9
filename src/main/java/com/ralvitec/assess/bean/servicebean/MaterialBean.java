/*
 * Holds a parsed materials reply as two lists whose items share one shape: a text plus image
 * objects that each carry a single url. The getters return the lists exactly as parsed, with no
 * copy or default.
 */
package com.ralvitec.assess.bean.servicebean;

import java.util.List;

/**
 * Guide materials of a question: {"indoor":[...], "outdoor":[...]}, each item a material text
 * with its images. Each list is null when missing.
 */
public class MaterialBean extends BaseBean {

    private List<IndoorBean> indoor;
    private List<OutdoorBean> outdoor;

    public List<IndoorBean> getIndoor() {
        return indoor;
    }

    public List<OutdoorBean> getOutdoor() {
        return outdoor;
    }

    /**
     * Indoor and outdoor items are separate classes with identical fields, so code that handles
     * both needs a branch or overload for each type.
     */
    public static class IndoorBean extends BaseBean {

        private String material;
        private List<MaterialImagesIndoorBean> material_images;

        public String getMaterial() {
            return material;
        }

        public List<MaterialImagesIndoorBean> getMaterial_images() {
            return material_images;
        }

        public static class MaterialImagesIndoorBean extends BaseBean {

            /**
             * The field names follow the reply's keys, such as material_images and image_url, so
             * renaming a field changes the key it is read from.
             */
            private String image_url;

            public String getImage_url() {
                return image_url;
            }
        }
    }

    public static class OutdoorBean extends BaseBean {

        private String material;
        private List<MaterialImagesOutBean> material_images;

        public String getMaterial() {
            return material;
        }

        public List<MaterialImagesOutBean> getMaterial_images() {
            return material_images;
        }

        public static class MaterialImagesOutBean extends BaseBean {

            private String image_url;

            public String getImage_url() {
                return image_url;
            }
        }
    }
}
