package example;

import com.dorvilin.AliyunConfiguration;
import com.dorvilin.oss.domain.OSSProcessResultWithFinal;
import com.dorvilin.oss.em.OSSServer;
import com.dorvilin.oss.module.DocumentService;
import com.dorvilin.oss.vo.FileUploadOSSRequest;

import java.io.File;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Import;

/**
 * Uploads a local file into the bucket that a server (Public, Server or Private) selects and
 * prints the result and the URL to fetch it. Usage: Example FILE [Public|Server|Private]
 */
@SpringBootApplication
@Import(AliyunConfiguration.class)
public class Example {

    public static void main(String[] args) {
        try (ConfigurableApplicationContext context = SpringApplication.run(Example.class)) {
            DocumentService documentService = context.getBean(DocumentService.class);
            OSSServer server = OSSServer.valueOf(args.length > 1 ? args[1] : "Public");
            for (OSSProcessResultWithFinal result : documentService.file_upload_oss(new FileUploadOSSRequest(server, "example"), false, new File(args[0]))) {
                System.out.println((result.isResult() ? "uploaded " : "failed ") + result.getBucket() + " " + result.getFileName());
                System.out.println(documentService.validUrl(result.getFinalUrl()));
            }
        }
    }
}
