package com.ralvitec.assess.service.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ApiUrlsTest {

    @Test
    public void configureRebuildsEveryRootFromTheNewBases() {
        ApiUrls.configure(false, "http://api.test", "http://static.test");
        assertEquals("http://api.test/account", ApiUrls.getAccountUrl());
        assertEquals("http://api.test/ralvitec_furion", ApiUrls.getFurionUrl());
        assertEquals("http://api.test/ralvitec_larva", ApiUrls.getLarvaUrl2());
        assertEquals("http://static.test/ralvitec/overlord", ApiUrls.getOverlordUrl());
    }
}
