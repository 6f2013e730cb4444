package com.syranix.quotes.shared.sharing;

/**
 * The plain-text share of a quote to any app: the same hand-over as SendEmailActivity, for the
 * text/plain data that onGenericShare prepares.
 */
public class SendGenericShare extends SendEmailActivity {
}
