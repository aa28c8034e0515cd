package com.solreren.doc.data.network.models.wallet.weekly

/**
 * The dates the weekly list covers. The screens only keep it, so none of its fields are read.
 */
class ListingDates
