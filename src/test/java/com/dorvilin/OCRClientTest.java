package com.dorvilin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.dorvilin.aliyun.client.OCRClient;
import com.dorvilin.aliyun.entity.OCRContentResponse;
import com.dorvilin.aliyun.entity.OCRIdCardResponse;
import com.dorvilin.aliyun.entity.OCRRequest;
import com.dorvilin.aliyun.entity.OCRTextResponse;
import com.dorvilin.oss.domain.UploadFile;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.function.Function;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import ocr.OcrStub;

class OCRClientTest extends OssStandIn {

    static OcrStub ocrStub;

    @Autowired
    OCRClient ocrClient;

    @DynamicPropertySource
    static void ocrEndpoint(DynamicPropertyRegistry registry) throws Exception {
        File keystore = new File("target/ocr-stub.p12");
        // The same keystore file goes to the stub and into the JVM trust store, so TLS connections
        // to the stub's certificate are accepted.
        ocrStub = OcrStub.start(0, keystore);
        System.setProperty("javax.net.ssl.trustStore", keystore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", OcrStub.PASSWORD);
        // The endpoint is host and port with no scheme, and the supplier is read when the context
        // resolves the property.
        registry.add("com.ali.ocr_endpoint", () -> "127.0.0.1:" + ocrStub.port());
    }

    @BeforeEach
    void picture() throws IOException {
        // A 600 by 150 white picture with large, anti-aliased black text is written as PNG and
        // uploaded under ocr/hello.png before every test, so each test finds it.
        BufferedImage image = new BufferedImage(600, 150, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 150);
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 64));
        g.drawString("HELLO 2026", 40, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        publicBucketService.upload(new UploadFile().setName("ocr/hello.png").setBytes(out.toByteArray()));
    }

    @Test
    void generalTextIsReadFromThePicture() {
        // The recognised text is exposed both directly and as the content field inside the raw
        // JSON data.
        OCRTextResponse response = ocrClient.recognizeGeneral(request());
        assertEquals("HELLO 2026", response.getText());
        assertEquals("HELLO 2026", JSONObject.parseObject(response.getData()).getString("content"));
    }

    @Test
    void idCardWithAndWithoutQualityCheck() {
        // The default request checks the image and produces a warning; with checking turned off
        // there is no warning and the content carries the picture width of 600.
        OCRIdCardResponse checked = ocrClient.recognizeIdcard(request());
        assertEquals("HELLO 2026", checked.getContent().getString("content"));
        assertNotNull(checked.getWarning());
        OCRIdCardResponse unchecked = ocrClient.recognizeIdcard(request().setCheckImage(false));
        assertEquals(600, unchecked.getContent().getIntValue("width"));
        assertNull(unchecked.getWarning());
    }

    @Test
    void cardsLicencesInvoiceAndCarNumber() {
        // Each of the seven recognisers gets the same request and must return data and the same
        // content text.
        for (Function<OCRRequest, OCRContentResponse> job : java.util.Arrays.<Function<OCRRequest, OCRContentResponse>>asList(
                ocrClient::recognizeBankCard, ocrClient::recognizeBusinessLicense, ocrClient::recognizeFoodManageLicense,
                ocrClient::recognizeInvoice, ocrClient::recognizeCarNumber, ocrClient::recognizeVehicleLicense,
                ocrClient::recognizeDrivingLicense)) {
            OCRContentResponse response = job.apply(request());
            assertNotNull(response.getData());
            assertEquals("HELLO 2026", response.getContent().getString("content"));
        }
    }

    @Test
    void anUnreachablePictureGivesTheEmptyResponse() {
        // An object that was never uploaded makes the client return responses with null fields
        // instead of throwing.
        OCRRequest missing = new OCRRequest().setImageUrl(url("jh-up", "ocr/none.png"));
        OCRTextResponse text = ocrClient.recognizeGeneral(missing);
        assertNull(text.getData());
        assertNull(text.getText());
        OCRIdCardResponse idCard = ocrClient.recognizeIdcard(missing);
        assertTrue(idCard.getData() == null && idCard.getContent() == null);
    }

    private OCRRequest request() {
        return new OCRRequest().setImageUrl(url("jh-up", "ocr/hello.png"));
    }
}
