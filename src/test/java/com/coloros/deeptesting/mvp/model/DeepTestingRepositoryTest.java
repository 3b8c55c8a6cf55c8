/*
 * Checks how DeepTestingRepository builds request bodies and reads answers. body() fills a ReqList
 * for a request type and turns it into the JSON tree Gson would send, which shows the fields each
 * type leaves out. Each test starts with ro.boot.flash.locked set to 1 and no cached guid, and the
 * id service is turned back on afterwards.
 */
package com.coloros.deeptesting.mvp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.id.impl.IdProviderImpl;
import com.coloros.deeptesting.utils.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.platform.account.net.netrequest.converter.CloudGsonConverterFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class DeepTestingRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void lockedDevice() {
        DeviceUtils.guid = null;
        // With this property at 1, the apply, query and 1005 bodies carry clientLockStatus 1,
        // while 1002 carries 0.
        ShadowSystemProperties.override("ro.boot.flash.locked", "1");
    }

    @After
    public void idServiceBack() {
        IdProviderImpl.serviceAvailable = true;
    }

    private JsonObject body(int requestType) {
        DeepTestingRepository.ReqList reqList = new DeepTestingRepository.ReqList();
        reqList.setRequestProperties(context, requestType, "acct.token", "device-1");
        return new Gson().toJsonTree(reqList).getAsJsonObject();
    }

    @Test
    public void reqListLeavesOutFieldsPerRequestType() {
        // The udid must equal a fresh getGUID call. This works because IdProviderImpl keeps the
        // first GUID it makes in its preferences and returns it again.
        for (int type : new int[]{DeepTestingRepository.REQUEST_APPLY, DeepTestingRepository.REQUEST_QUERY}) {
            JsonObject body = body(type);
            assertFalse(body.has("model") || body.has("otaVersion") || body.has("brand"));
            assertEquals(1, body.get("clientLockStatus").getAsInt());
            assertTrue(body.has("chipId") && body.has("operator"));
            assertEquals("acct.token", body.get("newToken").getAsString());
            assertEquals("device-1", body.get("deviceId").getAsString());
            assertEquals(1, body.get("appVersion").getAsLong());
            assertEquals(new IdProviderImpl().getGUID(context), body.get("udid").getAsString());
        }

        // Type 1005 leaves out the chip and operator fields as well as the model fields, but still
        // sends the lock status.
        JsonObject history = body(1005);
        assertFalse(history.has("model") || history.has("chipId") || history.has("operator"));
        assertEquals(1, history.get("clientLockStatus").getAsInt());

        // Type 1002 sends every device field and a lock status of 0.
        JsonObject other = body(1002);
        assertTrue(other.has("model") && other.has("otaVersion") && other.has("brand")
                && other.has("chipId") && other.has("operator"));
        assertEquals(0, other.get("clientLockStatus").getAsInt());
    }

    @Test
    public void udidIsEmptyWhenTheIdServiceThrows() {
        // When getGUID throws, the body carries an empty udid instead of the request failing.
        IdProviderImpl.serviceAvailable = false;
        assertEquals("", body(DeepTestingRepository.REQUEST_QUERY).get("udid").getAsString());
    }

    @Test
    public void resultResponseParsesAndToStringHidesUnlockCode() throws Exception {
        // The answer is read through Retrofit with CloudGsonConverterFactory, which maps JSON
        // names such as applyStatus and unlockCode onto the m-prefixed fields.
        Converter<ResponseBody, DeepTestingRepository.ResultResponse> converter = new Retrofit.Builder()
                .baseUrl("http://localhost/").addConverterFactory(CloudGsonConverterFactory.create()).build()
                .responseBodyConverter(DeepTestingRepository.ResultResponse.class, new Annotation[0]);
        DeepTestingRepository.ResultResponse response = converter.convert(ResponseBody.create(
                "{\"code\":0,\"message\":\"success\",\"data\":{\"applyStatus\":1,\"unlockCode\":\"UNLOCK-7731\","
                        + "\"supportDeepTestModel\":true,\"duplicateApplication\":false}}",
                MediaType.get("application/json")));

        assertEquals(0, response.mResultCode);
        assertEquals(1, response.mData.mApplyStatus);
        assertEquals("UNLOCK-7731", response.mData.mUnlock);
        assertTrue(response.mData.mSupportDeepTestModel);
        // colorosVersionMatch is absent from this answer, so the field stays null rather than
        // false.
        assertNull(response.mData.mColorosVersionMatch);
        // toString must leave the unlock code out while still showing the status, so printing a
        // response does not reveal the code.
        assertFalse(response.toString().contains("UNLOCK-7731"));
        assertTrue(response.toString().contains("applyStatus=1"));
    }
}
