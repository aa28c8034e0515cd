/*
 * Holds the mobile number and password; mobile defaults to empty.
 */
package com.solreren.doc.data.network.models.login

class LoginModel(
	var mobile: String="",
	var password: String
)
