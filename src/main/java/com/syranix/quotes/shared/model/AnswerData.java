/*
 * A mutable bean with two string fields, both null until set. Setters store and getters return
 * each value as is, with no check or conversion, so callers decide how to read each one.
 */
package com.syranix.quotes.shared.model;

/**
 * Plain holder for the answer of a quote: its text (or the URL of a web answer) and its image.
 */
public class AnswerData {

	private String answer_data_quote;
	private String answer_data_image_url;

	public void setAnswerDataQuote(String answer_data_quote) {
		this.answer_data_quote = answer_data_quote;
	}

	public void setAnswerDataImageUrl(String answer_data_image_url) {
		this.answer_data_image_url = answer_data_image_url;
	}

	public String getAnswerDataQuote() {
		return answer_data_quote;
	}

	public String getAnswerDataImageUrl() {
		return answer_data_image_url;
	}
}
