/*
 * Plain holder for the data of a tweet: the quote text and its id, a hashtag, and an int alert
 * type. Fields that are not set default to null for the strings and to 0 for the id and the alert
 * type.
 */
package com.syranix.quotes.shared.model;

public class TwitterShare {
	
	private String tw_sh_quote;
	private long tw_sh_quote_id;
	
	private String tw_sh_hashtag;
	
	private int tw_sh_tipo_alerta;
	
	public void setTwShQuote(String tw_sh_quote) {
		this.tw_sh_quote = tw_sh_quote;
	}
	
	public void setTwShQuoteId(long tw_sh_quote_id) {
		this.tw_sh_quote_id = tw_sh_quote_id;
	}
	
	public void setTwShHashtag(String tw_sh_hashtag) {
		this.tw_sh_hashtag = tw_sh_hashtag;
	}
	
	public void setTwShTipoAlerta(int tw_sh_tipo_alerta) {
		this.tw_sh_tipo_alerta = tw_sh_tipo_alerta;
	}
	
	public String getTwShQuote() {
		return tw_sh_quote;
	}

	public long getTwShQuoteId() {
		return tw_sh_quote_id;
	}
	
	public String getTwShHashtag() {
		return tw_sh_hashtag;
	}
	
	public int getTwShTipoAlerta() {
		return tw_sh_tipo_alerta;
	}
}
