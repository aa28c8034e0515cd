/*
 * An empty class with no fields or members, so its type alone carries meaning.
 */
package com.solreren.doc.voip

class TwilioServiceOnBindEvent
