/*
 * Field-less class, so an instance carries nothing beyond its type.
 */
package com.solreren.doc.events

class RefreshFamily
