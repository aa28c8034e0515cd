/*
 * Drives the consultation-appointment screen. Each public method shows the view's loading
 * indicator and hands its request to a DoctorAppInteractor. It answers through an anonymous
 * listener that hides the indicator and forwards the outcome to the matching view callback. The
 * presenter keeps no results, and its only state is the interactor field plus the inherited
 * mvpView, which each callback reads when it fires rather than when the request started.
 */
package com.solreren.doc.ui.fragments.consultation

import com.solreren.doc.callBacks.OnConsultationAppointmentDetailsResponseListener
import com.solreren.doc.callBacks.OnConsultationAppointmentListResponseListener
import com.solreren.doc.callBacks.OnGetDoctorSlotsListener
import com.solreren.doc.callBacks.OnRescheduleAppointmentListener
import com.solreren.doc.callBacks.OnSubmitConsultationAppointmentDetailsListener
import com.solreren.doc.callBacks.OnUpdateConsultationAppointmentResponseListener
import com.solreren.doc.data.network.models.common.CommonResponse
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsRequest
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentDetailsResponse
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentListRequest
import com.solreren.doc.data.network.models.consultation.ConsultationAppointmentListResponse
import com.solreren.doc.data.network.models.consultation.GetDoctorSlotResponse
import com.solreren.doc.data.network.models.consultation.RescheduleAppointmentRequest
import com.solreren.doc.data.network.models.consultation.SubmitConsultationAppointmentDetailsRequest
import com.solreren.doc.data.network.models.consultation.SubmitConsultationAppointmentDetailsResponse
import com.solreren.doc.data.network.models.consultation.UpdateConsultationAppointmentRequest
import com.solreren.doc.data.network.models.consultation.UpdateConsultationAppointmentResponse
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter

/**
 * V is bound to ConsultationAppointmentView so listeners can call the screen-specific callbacks
 * alongside showLoading, hideLoading, onError and onAuthFail, which that interface does not
 * declare itself.
 */
class ConsultationAppointmentPresenter<V : ConsultationAppointmentView> : BasePresenter<V>(),
    ConsultationAppointmentMvpPresenter<V> {

    /**
     * A new DoctorAppnInteractorImpl is made per presenter. Being an internal var, it can be
     * replaced within the module, and because each method reads it at call time, a replacement
     * affects only requests started afterwards.
     */
    internal var doctorAppInteractor: DoctorAppInteractor = DoctorAppnInteractorImpl()

    /**
     * There are three outcomes: success, onError(msg) and onAuthFail. Each calls hideLoading
     * before forwarding, so whichever callback the interactor invokes closes the indicator opened
     * here.
     */
    override fun getConsultationAppointmentList(request: ConsultationAppointmentListRequest) {
        mvpView?.showLoading()

        doctorAppInteractor.getConsultationAppointmentList(
            request,
            object : OnConsultationAppointmentListResponseListener {
                override fun onConsultationAppointmentResponse(response: ConsultationAppointmentListResponse) {
                    // Because of the safe calls, if mvpView is null when the reply arrives, both
                    // the hide and the result are skipped without error.
                    mvpView?.hideLoading()
                    mvpView?.onConsultationAppointmentSuccessResponse(response)
                }

                override fun onError(msg: String) {
                    mvpView?.hideLoading()
                    mvpView?.onError(msg)
                }

                override fun onAuthFail() {
                    mvpView?.hideLoading()
                    mvpView?.onAuthFail()
                }

            }
        )
    }

    /**
     * This follows the list call's pattern, and any added callback must keep the
     * hideLoading-then-forward pairing or the indicator stays up.
     */
    override fun updateConsultationAppointment(request: UpdateConsultationAppointmentRequest) {
        mvpView?.showLoading()
        doctorAppInteractor.updateConsultationAppointment(request, object :
            OnUpdateConsultationAppointmentResponseListener {
            override fun onUpdateConsultationAppointmentResponse(response: UpdateConsultationAppointmentResponse) {
                mvpView?.hideLoading()
                mvpView?.onUpdateConsultationAppointmentSuccessResponse(response)
            }

            override fun onError(msg: String) {
                mvpView?.hideLoading()
                mvpView?.onError(msg)
            }

            override fun onAuthFail() {
                mvpView?.hideLoading()
                mvpView?.onAuthFail()
            }

        })
    }

    /**
     * This has four outcomes: a success and an error response, both carrying
     * ConsultationAppointmentDetailsResponse, plus onError and onAuthFail, each hiding the loader
     * first.
     */
    override fun getConsultationAppointmentDetails(request: ConsultationAppointmentDetailsRequest) {
        mvpView?.showLoading()
        doctorAppInteractor.getConsultationAppointmentDetails(request, object :
            OnConsultationAppointmentDetailsResponseListener {
            override fun onConsultationAppointmentDetailsSuccessResponse(response: ConsultationAppointmentDetailsResponse) {
                mvpView?.hideLoading()
                mvpView?.onConsultationAppointmentDetailsSuccessResponse(response)
            }

            // The error outcome still delivers a full response object, so the view can read the
            // server's payload instead of only a message string.
            override fun onConsultationAppointmentDetailsErrorResponse(response: ConsultationAppointmentDetailsResponse) {
                mvpView?.hideLoading()
                mvpView?.onConsultationAppointmentDetailsErrorResponse(response)
            }

            override fun onError(message: String) {
                mvpView?.hideLoading()
                mvpView?.onError(message)
            }

            override fun onAuthFail() {
                mvpView?.hideLoading()
                mvpView?.onAuthFail()
            }
        })
    }

    /**
     * Mirrors getConsultationAppointmentDetails, with separate success and error-response
     * callbacks that both carry SubmitConsultationAppointmentDetailsResponse.
     */
    override fun submitConsultationAppointmentDetails(request: SubmitConsultationAppointmentDetailsRequest) {
        mvpView?.showLoading()
        doctorAppInteractor.submitConsultationAppointmentDetails(request, object :
            OnSubmitConsultationAppointmentDetailsListener {
            override fun onSubmitConsultationAppointmentDetailsSuccessResponse(response: SubmitConsultationAppointmentDetailsResponse) {
                mvpView?.hideLoading()
                mvpView?.onSubmitConsultationAppointmentDetailsSuccessResponse(response)
            }

            override fun onSubmitConsultationAppointmentDetailsErrorResponse(response: SubmitConsultationAppointmentDetailsResponse) {
                mvpView?.hideLoading()
                mvpView?.onSubmitConsultationAppointmentDetailsErrorResponse(response)
            }

            override fun onError(message: String) {
                mvpView?.hideLoading()
                mvpView?.onError(message)
            }

            override fun onAuthFail() {
                mvpView?.hideLoading()
                mvpView?.onAuthFail()
            }
        })
    }

    /**
     * Takes no request argument. Only three callbacks are overridden here, with no onAuthFail, so
     * this listener never routes anything to mvpView?.onAuthFail.
     */
    override fun getDoctorSlots() {
        mvpView?.showLoading()
        doctorAppInteractor.getDoctorSlots(object : OnGetDoctorSlotsListener {
            override fun onGetDoctorSlotsSuccess(response: GetDoctorSlotResponse) {
                mvpView?.hideLoading()
                mvpView?.onGetDoctorSlotsSuccess(response)
            }

            override fun onGetDoctorSlotsError(response: GetDoctorSlotResponse) {
                mvpView?.hideLoading()
                mvpView?.onGetDoctorSlotsError(response)
            }

            override fun onError(message: String) {
                mvpView?.hideLoading()
                mvpView?.onError(message)
            }

        })
    }

    /**
     * Both outcomes use the shared CommonResponse type. As with getDoctorSlots, no onAuthFail
     * override is given, so only the three callbacks shown hide the loader.
     */
    override fun rescheduleAppointment(request: RescheduleAppointmentRequest) {
        mvpView?.showLoading()
        doctorAppInteractor.rescheduleAppointment(request, object : OnRescheduleAppointmentListener {
            override fun onRescheduleAppointmentSuccess(response: CommonResponse) {
                mvpView?.hideLoading()
                mvpView?.onRescheduleAppointmentSuccess(response)
            }

            override fun onRescheduleAppointmentError(response: CommonResponse) {
                mvpView?.hideLoading()
                mvpView?.onRescheduleAppointmentError(response)
            }

            override fun onError(message: String) {
                mvpView?.hideLoading()
                mvpView?.onError(message)
            }
        })
    }
}
