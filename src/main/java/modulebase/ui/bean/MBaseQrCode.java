/*
 * Holds the fields read from a scanned QR code, and Jackson skips JSON keys that have no matching
 * field.
 */
package modulebase.ui.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 识别二维码返回内容
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MBaseQrCode implements Serializable{
    public String qrcode;
    public String bizType;
    public String bizId;

}
