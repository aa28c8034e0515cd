/*
 * Immutable carrier for one ModelOncoCurrency, exposed as a read-only property.
 */
package com.solreren.doc.ui.fragments.oncology.models

class ModelCurrencyChangedEvent(val modelOncoCurrency: ModelOncoCurrency)
