/*
 * Carries one HealthPackageList and uses a new HealthPackageList() when none is given.
 */
package com.solreren.doc.events

import com.solreren.doc.data.network.models.healthPackages.HealthPackageList

class SimpleBulletPointerEvent(val healthPackageItem: HealthPackageList = HealthPackageList())
