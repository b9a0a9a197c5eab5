/*
 * Adds a promo code string to the inherited status code. The code is null when the no-arg
 * constructor is used.
 */
package pl.bridenor.shared.datatypes.communication.common;

/**
 * Response with a promo code
 */
public class JsonPromoCodeResponse extends JsonMessageResponse {

	private String promoCode;

	public JsonPromoCodeResponse() {

	}

	public JsonPromoCodeResponse(int mStatusCode, String promoCode) {
		super(mStatusCode);
		this.promoCode = promoCode;
	}

	public String getPromoCode() {
		return promoCode;
	}

}
