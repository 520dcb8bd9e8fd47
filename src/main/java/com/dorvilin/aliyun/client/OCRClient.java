/*
 * Wraps the Aliyun OCR SDK client so each recognition call takes an OCRRequest carrying an image
 * URL and returns a response object instead of throwing. The constructor builds one shared SDK
 * client from the inherited access key and the configured OCR endpoint. Each recognize method
 * sends its request with default runtime options, stores the raw JSON string from the response
 * body, and, when that string is not blank, parses it with fastjson to fill a structured field.
 * Exceptions raised during the call or the parsing are logged, and the response is returned filled
 * only as far as it got.
 */
package com.dorvilin.aliyun.client;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.ocr_api20210707.Client;
import com.aliyun.ocr_api20210707.models.RecognizeBankCardRequest;
import com.aliyun.ocr_api20210707.models.RecognizeBankCardResponse;
import com.aliyun.ocr_api20210707.models.RecognizeBusinessLicenseRequest;
import com.aliyun.ocr_api20210707.models.RecognizeBusinessLicenseResponse;
import com.aliyun.ocr_api20210707.models.RecognizeCarNumberRequest;
import com.aliyun.ocr_api20210707.models.RecognizeCarNumberResponse;
import com.aliyun.ocr_api20210707.models.RecognizeDrivingLicenseRequest;
import com.aliyun.ocr_api20210707.models.RecognizeDrivingLicenseResponse;
import com.aliyun.ocr_api20210707.models.RecognizeFoodManageLicenseRequest;
import com.aliyun.ocr_api20210707.models.RecognizeFoodManageLicenseResponse;
import com.aliyun.ocr_api20210707.models.RecognizeGeneralRequest;
import com.aliyun.ocr_api20210707.models.RecognizeGeneralResponse;
import com.aliyun.ocr_api20210707.models.RecognizeIdcardRequest;
import com.aliyun.ocr_api20210707.models.RecognizeIdcardResponse;
import com.aliyun.ocr_api20210707.models.RecognizeInvoiceRequest;
import com.aliyun.ocr_api20210707.models.RecognizeInvoiceResponse;
import com.aliyun.ocr_api20210707.models.RecognizeVehicleLicenseRequest;
import com.aliyun.ocr_api20210707.models.RecognizeVehicleLicenseResponse;
import com.aliyun.teaopenapi.models.Config;
import com.aliyun.teautil.models.RuntimeOptions;
import com.dorvilin.aliyun.entity.OCRContentResponse;
import com.dorvilin.aliyun.entity.OCRIdCardResponse;
import com.dorvilin.aliyun.entity.OCRRequest;
import com.dorvilin.aliyun.entity.OCRTextResponse;
import com.dorvilin.config.AliyunConfig;
import com.ysscale.utils.AbstractAliAccessUtils;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OCR识别
 */
public class OCRClient extends AbstractAliAccessUtils {

    private static final Logger log = LoggerFactory.getLogger(OCRClient.class);

    /**
     * Stays null if the constructor's build step failed; every recognize method dereferences it
     * inside its try block, so the resulting NullPointerException is caught and logged and an
     * empty response is returned.
     */
    private Client client;

    /**
     * The super call runs first, so the inherited aliAccessKey used below is read only after the
     * superclass constructor has finished.
     */
    public OCRClient(AliyunConfig config) {
        super(config);
        try {
            Config clientConfig = new Config().setAccessKeyId(aliAccessKey.getAccessKeyId())
                    .setAccessKeySecret(aliAccessKey.getSecret())
                    // 访问的域名
                    .setEndpoint(config.getOcr_endpoint());
            this.client = new Client(clientConfig);
        } catch (Exception e) {
            // The exception is logged but not rethrown, so the object is still created, just with
            // no usable client.
            log.error("OCRClient Build Error:{}", e.getMessage(), e);
        }
    }

    /**
     * 身份证识别
     */
    public OCRIdCardResponse recognizeIdcard(OCRRequest request) {
        // Only the image URL is sent, so the service must be able to fetch that URL itself; the
        // quality-check flag comes straight from the caller's request.
        RecognizeIdcardRequest ocrRequest = new RecognizeIdcardRequest().setUrl(request.getImageUrl()).setOutputQualityInfo(request.isCheckImage()); // 是否输出质量检测信息
        // Default options, so no custom timeout or retry settings are applied to this call.
        RuntimeOptions runtime = new RuntimeOptions();
        OCRIdCardResponse ocrIdCardResponse = new OCRIdCardResponse();
        try {
            RecognizeIdcardResponse recognizeIdcardResponse = client.recognizeIdcardWithOptions(ocrRequest, runtime);
            String data = recognizeIdcardResponse.getBody().getData();
            // The raw JSON is stored before any parsing, so callers still get it when the parse
            // below fails or finds neither side.
            ocrIdCardResponse.setData(data);
            // A blank body skips parsing and returns a response with content and warning left
            // unset.
            if (StringUtils.isNotBlank(data)) {
                // The useful part sits under a nested "data" key; if that key is missing, fastjson
                // returns null and the next line throws, which the catch turns into a logged
                // error.
                JSONObject jsonObject = JSONObject.parseObject(data).getJSONObject("data");
                // The front side is checked first: for
                // {"data":{"face":{"data":{...},"warning":{...}}}}, content becomes the inner face
                // "data" object and warning the face "warning" object, and "back" is never
                // examined.
                JSONObject idFrontContent = jsonObject.getJSONObject("face");
                if (Objects.nonNull(idFrontContent)) {
                    ocrIdCardResponse.setContent(idFrontContent.getJSONObject("data"));
                    ocrIdCardResponse.setWarning(idFrontContent.getJSONObject("warning"));
                    return ocrIdCardResponse;
                }
                // Reached only when no "face" object exists, so a result holding both sides always
                // reports the front.
                JSONObject idBackContent = jsonObject.getJSONObject("back");
                if (Objects.nonNull(idBackContent)) {
                    ocrIdCardResponse.setContent(idBackContent.getJSONObject("data"));
                    ocrIdCardResponse.setWarning(idBackContent.getJSONObject("warning"));
                    return ocrIdCardResponse;
                }
            }
            // Neither side was found, so only the raw data is set.
            return ocrIdCardResponse;
        } catch (Exception e) {
            // Covers SDK service errors, malformed JSON and a null client alike; any field already
            // set, such as the raw data, is kept in the returned response.
            log.error("recognizeOCR error:{}", e.getMessage(), e);
        }
        return ocrIdCardResponse;
    }

    /**
     * 银行卡识别
     */
    public OCRContentResponse recognizeBankCard(OCRRequest request) {
        RecognizeBankCardRequest ocrRequest = new RecognizeBankCardRequest().setUrl(request.getImageUrl());
        RuntimeOptions runtime = new RuntimeOptions();
        OCRContentResponse ocrContentResponse = new OCRContentResponse();
        try {
            RecognizeBankCardResponse recognizeBankCardResponse = client.recognizeBankCardWithOptions(ocrRequest, runtime);
            String data = recognizeBankCardResponse.getBody().getData();
            ocrContentResponse.setData(data);
            if (StringUtils.isNotBlank(data)) {
                // Unlike the identity card case, there is no side selection: content is simply the
                // top-level "data" object, or null if that key is absent.
                JSONObject jsonObject = JSONObject.parseObject(data);
                JSONObject bankCard = jsonObject.getJSONObject("data");
                ocrContentResponse.setContent(bankCard);
                return ocrContentResponse;
            }
        } catch (Exception e) {
            // Exceptions are logged and fall through to return the response with whatever was set
            // before the failure.
            log.error("recognizeBankCard error:{}", e.getMessage(), e);
        }
        return ocrContentResponse;
    }

    /**
     * 营业执照识别
     */
    public OCRContentResponse recognizeBusinessLicense(OCRRequest request) {
        RecognizeBusinessLicenseRequest ocrRequest = new RecognizeBusinessLicenseRequest().setUrl(request.getImageUrl());
        RuntimeOptions runtime = new RuntimeOptions();
        OCRContentResponse ocrContentResponse = new OCRContentResponse();
        try {
            RecognizeBusinessLicenseResponse recognizeBusinessLicenseResponse = client.recognizeBusinessLicenseWithOptions(ocrRequest, runtime);
            String data = recognizeBusinessLicenseResponse.getBody().getData();
            ocrContentResponse.setData(data);
            if (StringUtils.isNotBlank(data)) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                // For {"data":{...}} content becomes the inner object; a body without "data"
                // leaves content null without raising an error.
                JSONObject businessLicense = jsonObject.getJSONObject("data");
                ocrContentResponse.setContent(businessLicense);
                return ocrContentResponse;
            }
        } catch (Exception e) {
            log.error("recognizeBusinessLicense error:{}", e.getMessage(), e);
        }
        return ocrContentResponse;
    }

    /**
     * Follows the same pattern as business licence recognition: raw JSON stored, then the
     * top-level "data" object taken as content.
     */
    public OCRContentResponse recognizeFoodManageLicense(OCRRequest request) {
        RecognizeFoodManageLicenseRequest ocrRequest = new RecognizeFoodManageLicenseRequest().setUrl(request.getImageUrl());
        RuntimeOptions runtime = new RuntimeOptions();
        OCRContentResponse ocrContentResponse = new OCRContentResponse();
        try {
            RecognizeFoodManageLicenseResponse resp = client.recognizeFoodManageLicenseWithOptions(ocrRequest, runtime);
            String data = resp.getBody().getData();
            ocrContentResponse.setData(data);
            if (StringUtils.isNotBlank(data)) {
                // Parsing and lookup are chained, so a body that is not a JSON object throws here
                // and ends up in the catch.
                JSONObject foodManageLicense = JSONObject.parseObject(data).getJSONObject("data");
                ocrContentResponse.setContent(foodManageLicense);
                return ocrContentResponse;
            }
        } catch (Exception e) {
            log.error("recognizeBusinessLicense error:{}", e.getMessage(), e);
        }
        return ocrContentResponse;
    }

    /**
     * 增值税发票识别
     */
    public OCRContentResponse recognizeInvoice(OCRRequest request) {
        RecognizeInvoiceRequest ocrRequest = new RecognizeInvoiceRequest().setUrl(request.getImageUrl());
        RuntimeOptions runtime = new RuntimeOptions();
        OCRContentResponse ocrContentResponse = new OCRContentResponse();
        try {
            RecognizeInvoiceResponse recognizeInvoiceResponse = client.recognizeInvoiceWithOptions(ocrRequest, runtime);
            String data = recognizeInvoiceResponse.getBody().getData();
            ocrContentResponse.setData(data);
            if (StringUtils.isNotBlank(data)) {
                // Content is the top-level "data" object of the parsed body, null when that key is
                // missing.
                JSONObject invoice = JSONObject.parseObject(data).getJSONObject("data");
                ocrContentResponse.setContent(invoice);
                return ocrContentResponse;
            }
        } catch (Exception e) {
            log.error("recognizeBusinessLicense error:{}", e.getMessage(), e);
        }
        return ocrContentResponse;
    }

    /**
     * 车牌照识别
     */
    public OCRContentResponse recognizeCarNumber(OCRRequest request) {
        RecognizeCarNumberRequest ocrRequest = new RecognizeCarNumberRequest().setUrl(request.getImageUrl());
        RuntimeOptions runtime = new RuntimeOptions();
        OCRContentResponse ocrContentResponse = new OCRContentResponse();
        try {
            RecognizeCarNumberResponse recognizeCarNumberResponse = client.recognizeCarNumberWithOptions(ocrRequest, runtime);
            String data = recognizeCarNumberResponse.getBody().getData();
            ocrContentResponse.setData(data);
            if (StringUtils.isNotBlank(data)) {
                // Content is the top-level "data" object; a missing key leaves it null rather than
                // failing.
                JSONObject carNumber = JSONObject.parseObject(data).getJSONObject("data");
                ocrContentResponse.setContent(carNumber);
                return ocrContentResponse;
            }
        } catch (Exception e) {
            log.error("recognizeBankCard error:{}", e.getMessage(), e);
        }
        return ocrContentResponse;
    }

    /**
     * 车辆行驶证识别
     */
    public OCRContentResponse recognizeVehicleLicense(OCRRequest request) {
        RecognizeVehicleLicenseRequest ocrRequest = new RecognizeVehicleLicenseRequest()
                .setUrl(request.getImageUrl());
        RuntimeOptions runtime = new RuntimeOptions();
        OCRContentResponse ocrContentResponse = new OCRContentResponse();
        try {
            RecognizeVehicleLicenseResponse recognizeVehicleLicenseResponse = client.recognizeVehicleLicenseWithOptions(ocrRequest, runtime);
            String data = recognizeVehicleLicenseResponse.getBody().getData();
            ocrContentResponse.setData(data);
            if (StringUtils.isNotBlank(data)) {
                // If the nested "data" key is absent this is null and the face lookup throws,
                // which is caught and logged below.
                JSONObject jsonObject = JSONObject.parseObject(data).getJSONObject("data");
                // Same front-then-back choice as identity cards, but only the side's "data" object
                // is copied; no warning is kept.
                JSONObject frontContent = jsonObject.getJSONObject("face");
                if (Objects.nonNull(frontContent)) {
                    ocrContentResponse.setContent(frontContent.getJSONObject("data"));
                    return ocrContentResponse;
                }
                JSONObject backContent = jsonObject.getJSONObject("back");
                if (Objects.nonNull(backContent)) {
                    ocrContentResponse.setContent(backContent.getJSONObject("data"));
                    return ocrContentResponse;
                }
            }
            // Reached when neither side exists, leaving only the raw data set.
            return ocrContentResponse;
        } catch (Exception e) {
            log.error("recognizeBankCard error:{}", e.getMessage(), e);
        }
        return ocrContentResponse;
    }

    /**
     * 驾驶证识别
     */
    public OCRContentResponse recognizeDrivingLicense(OCRRequest request) {
        RecognizeDrivingLicenseRequest ocrRequest = new RecognizeDrivingLicenseRequest()
                .setUrl(request.getImageUrl());
        RuntimeOptions runtime = new RuntimeOptions();
        OCRContentResponse ocrContentResponse = new OCRContentResponse();
        try {
            RecognizeDrivingLicenseResponse recognizeDrivingLicenseResponse = client.recognizeDrivingLicenseWithOptions(ocrRequest, runtime);
            String data = recognizeDrivingLicenseResponse.getBody().getData();
            ocrContentResponse.setData(data);
            if (StringUtils.isNotBlank(data)) {
                // The result is nested under "data", then split by side into "face" and "back".
                JSONObject jsonObject = JSONObject.parseObject(data).getJSONObject("data");
                // For {"data":{"face":{"data":{...}}}} content becomes the face "data" object and
                // the back side is ignored.
                JSONObject frontContent = jsonObject.getJSONObject("face");
                if (Objects.nonNull(frontContent)) {
                    ocrContentResponse.setContent(frontContent.getJSONObject("data"));
                    return ocrContentResponse;
                }
                // Only consulted when no front side was returned.
                JSONObject backContent = jsonObject.getJSONObject("back");
                if (Objects.nonNull(backContent)) {
                    ocrContentResponse.setContent(backContent.getJSONObject("data"));
                    return ocrContentResponse;
                }
            }
            return ocrContentResponse;
        } catch (Exception e) {
            log.error("recognizeBankCard error:{}", e.getMessage(), e);
        }
        return ocrContentResponse;
    }

    /**
     * 通用文字识别
     */
    public OCRTextResponse recognizeGeneral(OCRRequest request) {
        RecognizeGeneralRequest ocrRequest = new RecognizeGeneralRequest().setUrl(request.getImageUrl());
        RuntimeOptions runtime = new RuntimeOptions();
        OCRTextResponse ocrTextResponse = new OCRTextResponse();
        try {
            RecognizeGeneralResponse recognizeGeneralResponse = client.recognizeGeneralWithOptions(ocrRequest, runtime);
            String data = recognizeGeneralResponse.getBody().getData();
            ocrTextResponse.setData(data);
            if (StringUtils.isNotBlank(data)) {
                // General recognition yields plain text: the top-level "content" string is read
                // instead of a "data" object, and getString returns null when the key is missing,
                // leaving text null.
                String content = JSONObject.parseObject(data).getString("content");
                ocrTextResponse.setText(content);
                return ocrTextResponse;
            }
        } catch (Exception e) {
            // On any exception the response keeps the raw data if it was already set, and text
            // stays unset.
            log.error("recognizeGeneral error:{}", e.getMessage(), e);
        }
        return ocrTextResponse;
    }

}
