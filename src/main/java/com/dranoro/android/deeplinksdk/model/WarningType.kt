/*
 * Enumerates warning kinds, each with a fixed integer code that stays the same even if entries
 * move.
 */
package com.dranoro.android.deeplinksdk.model

/**
 * Codes run from 1 to 27 in declaration order, so value equals ordinal plus one; for example,
 * NFCNotFound has ordinal 1 and value 2. Reordering entries changes the ordinals but not the
 * values.
 */
enum class WarningType(val value: Int) {
    NetworkNotFound(1),

    NFCNotFound(2),

    ErrorHasOccurred(3),

    SDKExpired(4),

    InvalidDevice(5),

    Custom(6),

    ForceUpdateRequired(7),

    InvalidInstaller(8),

    Maintenance(9),

    InvalidECLabelKey(10),

    InvalidUSRLabelKey(11),

    InvalidMPALabelKey(12),

    ServiceException(13),

    ServiceTimeout(14),

    CredentialsValueNotGenerated(15),

    PaymentSessionNotFound(16),

    PaymentSessionAlreadyUsed(17),

    NFCNotEnable(18),

    ActivationMode(19),

    ServiceResponseDataException(20),

    ServiceCompositeException(21),

    OfflineLogError(22),

    ConnectionFailedException(23),

    InitialDataNotFound(24),

    ServerRespondError(25),

    DeviceSettings(26),

    EndpointNotFoundException(27);
}
