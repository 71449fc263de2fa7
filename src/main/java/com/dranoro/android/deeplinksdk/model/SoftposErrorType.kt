/*
 * Lists error kinds, and fromInt turns a numeric code into the constant at that ordinal position.
 */
package com.dranoro.android.deeplinksdk.model

/// <summary>
/// Softpos Error Type
/// </summary>
enum class SoftposErrorType
{
    NetworkNotFound,
    ErrorHasOccurred,
    InvalidDevice,
    ForceUpdateRequired,
    InvalidInstaller,
    Maintenance,
    InvalidECLabelKey,
    InvalidUSRLabelKey,
    InvalidMPALabelKey,
    ServiceException,
    ServiceTimeout,
    CredentialsValueNotGenerated,
    PaymentSessionNotFound,
    PaymentSessionAlreadyUsed,
    ActivationMode,
    ServiceResponseDataException,
    ServiceCompositeException,
    OfflineLogError,
    ConnectionFailedException,
    InitialDataNotFound,
    ServerRespondError,
    DeviceSettings,
    EndpointNotFoundException,
    ActivationNotFound,
    TerminalNotFound,
    UserHashNotFound,
    PaymentSessionTokenNotFound,
    HostError;

    companion object {
        /**
         * The lookup follows declaration order, so 0 gives NetworkNotFound and 1 gives
         * ErrorHasOccurred. Reordering or inserting constants changes every mapping, and a value
         * outside 0 to 27 makes first throw NoSuchElementException.
         */
        fun fromInt(value: Int) = values().first { it.ordinal == value }
    }
}
