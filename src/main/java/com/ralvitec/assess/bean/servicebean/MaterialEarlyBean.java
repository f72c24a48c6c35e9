/*
 * Nests materials, each with a name, a cover and an image list, where each image gives only a URL.
 * There are no annotations, so Gson matches JSON keys by field name.
 */
package com.ralvitec.assess.bean.servicebean;

import java.util.List;

public class MaterialEarlyBean {


    public List<MaterialsBean> materials;

    public static class MaterialsBean {

        public String material;
        public String cover;
        public List<MaterialImagesBean> material_images;

        public static class MaterialImagesBean {

            public String image_url;
        }
    }
}
