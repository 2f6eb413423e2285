package com.zallavo.api.request;

/**
 * Enumeration used in AccessInfo to define keys of the properties of the
 * requesting terminal.
 */

public enum TerminalProperty {

	/**
	 * The type of the requesting terminal. One of "computer", "phone" or "tablet"
	 */
	TerminalType,

	/**
	 * Unique ID of the requesting terminal, i.e. IMEI
	 */
	TerminalId,

	/**
	 * Human readable name of the requesting terminal, i.e. Max Muster's iPhone or
	 * My Desktop PC.
	 */
	TerminalName,

	/**
	 * Manufactures Model of the requesting terminal, i.e. iPhone 5s or HP
	 * Proliant 4330
	 */
	TerminalModelName,

	/**
	 * Manufactures Model Version of the requesting terminal, i.e. 6.1
	 */
	TerminalModelVersion,

	/**
	 * Vendor name of the requesting terminal, i.e. Apple, HP
	 */
	TerminalVendorName,

	/**
	 * Unique Id of the requesting terminal, i.e. IMEI, or calculation based on
	 * hardware Ids.
	 */
	TerminalFingerprint,

	/**
	 * The harwware Id of the the requesting terminal.
	 */
	HardwareId,

	/**
	 * The serial number as provided by the hardware.
	 */
	HarwardwareSerialNumber,

	/**
	 * The hardwareboard name as provided by the hardware.
	 */
	HardwareBoardName,

	/** The hardware display name as provided by the operating system. */
	HardwareDisplayName,

	/** The vendor of the processor as provided by the hardware/OS. */
	ProcessorVendorName,

	/** The number of cores of the processor as provided by the hardware OS. */
	ProcessorNumberOfCores,

	/** The model of the processor as provided by the hardware OS. */
	ProcessorModelName,

	/** The Clock rate of the processor as provided by the hardware OS. */
	ProcessorClockRate,

	/** The Computer architecture as provided by the hardware/OS. */
	MemoryArchitecture,

	/** The available memory size in byte as provided by the hardware/OS. */
	MemorySize,

	/**
	 * The available size of permanent storage in byte as provided by the
	 * hardware/OS.
	 */
	StorageSize,

	/**
	 * The available types of permanent storage types as provided by the
	 * hardware/OS.
	 */
	StorageTypes,

	/**
	 * The type of the primary display as provided by the hardware/OS.
	 */
	DisplayType,

	/**
	 * The Width of the primary display in inch or mm, depending on the availability
	 * of this information.
	 */
	DisplayWidth,

	/**
	 * The Height of the primary display in inch or mm, depending on the
	 * availability of this information.
	 */
	DisplayHeight,

	/**
	 * The usable Width of the primary display in inch or mm, depending on the
	 * availability of this information.
	 */
	DisplayVisibleWidth,

	/**
	 * The usable Height of the primary display in inch or mm, depending on the
	 * availability of this information.
	 */
	DisplayVisibleHeight,

	/**
	 * The resolution of the primary display in pixels horizontal, as provided by
	 * the hardware/OS.
	 */
	DisplayResolutionHorizonal,

	/**
	 * The resolution of the primary display in pixels vertical, as provided by the
	 * hardware/OS.
	 */
	DisplayResolutionVertical,

	/**
	 * The number of available colors of the primary display, as provided by the
	 * hardware/OS.
	 */
	DisplayNumberOfColors,

	/**
	 * The available bits per pixel of the primary display, as provided by the
	 * hardware/OS.
	 */
	DisplayPixelColorDepth,

	/**
	 * The orientation of the Device as provided by the hardware/OS. One of
	 * PORTRAIT, LANDSCAPE or UNKNOWN
	 */
	DisplayOrientation,

	/** The rotation of the Device in degree. Valid values are e.g. 0, 90, 360 */
	DisplayRotation,

	/**
	 * The refresh rate of the primary display, as provided by the hardware/OS.
	 */
	DisplayRefreshRate,

	/**
	 * The Architecture of the operating system as provided by the hardware/OS.
	 */
	OperatingSystemArchitecture,

	/** The Name of the Operating system as provided by the hardware/OS. */
	OperatingSystemName,

	/**
	 * The Version of the Operating system as provided by the hardware/OS.
	 */
	OperatingSystemVersion,

	/**
	 * The Vendor of the Operating system as provided by the hardware/OS.
	 */
	OperatingSystemVendor,

	/**
	 * The selected country of the Operating system as provided by the hardware/OS.
	 */
	OperatingSystemCountry,

	/**
	 * The selected language of the Operating system as provided by the hardware/OS.
	 */
	OperatingSystemLanguage,

	/**
	 * The browser Name as provided by the browser or user agent string.
	 */
	BrowserName,

	/**
	 * The browser Version as provided by the browser or user agent string.
	 */
	BrowserVersion,

	/**
	 * The browser Vendor as provided by the browser or user agent string.
	 */
	BrowserVendor,

	/**
	 * The rendering engine name as provided by the browser or user agent string.
	 */
	BrowserRenderingEngine,

	/**
	 * The Type of the browser app as provided by the browser or user agent string.
	 */
	BrowserType,

	/**
	 * The Name of the Virtual machine as provided by the hardware/OS.
	 */
	VirtualMachineName,

	/**
	 * The Version of the Virtual machine as provided by the hardware/OS.
	 */
	VirtualMachineVersion,

	/**
	 * The Vendor of the Virtual machine as provided by the hardware/OS.
	 */
	VirtualMachineVendorName,

	/**
	 * The Home Directory of the Virtual machine as provided by the hardware/OS.
	 */
	VirtualMachineHomeDirectory,

	/**
	 * Virtual Machine Specification name as provided by the hardware/OS.
	 */
	VirtualMachineSpecificatioName,

	/**
	 * Virtual Machine Specification version as provided by the hardware/OS.
	 */
	VirtualMachineSpecificatioVersion,

	/**
	 * Virtual Machine Specification vendor name as provided by the hardware/OS.
	 */
	VirtualMachineSpecificatioVendorName,

	/** The Name of the Runtime as provided by the hardware/OS. */
	RuntimeName,

	/**
	 * The Version of the Runtime as provided by the hardware/OS.
	 */
	RuntimeVersion,

	/**
	 * The Vendor of the Runtime as provided by the hardware/OS.
	 */
	RuntimeVendorName,

	/**
	 * The Home Directory of the Runtime as provided by the hardware/OS.
	 */
	RuntimeHomeDirectory,

	/**
	 * Runtime Specification Name as provided by the hardware/OS.
	 */
	RuntimeSpecificatioName,

	/**
	 * Runtime Specification version as provided by the hardware/OS.
	 */
	RuntimeSpecificatioVersion,

	/**
	 * Runtime Specification version vendor name as provided by the hardware/OS.
	 */
	RuntimeSpecificatioVendorName,

	/** The username as provided by the hardware/OS. */
	UserName,

	/** The user country as provided by the hardware/OS. */
	UserCountry,

	/** The user language as provided by the hardware/OS. */
	UserLanguage,

	/**
	 * The user home directory as provided by the hardware/OS.
	 */
	UserHomeDirectory,

	/**
	 * The user temporary directory as provided by the hardware/OS.
	 */
	UserTemporaryDictionary,

	/** Architecture of attached networks */
	NetworkArachitecture,

	/** Supported network protocols */
	NetworkProtocolName,

	/** Supported protocol version */
	NetworkProtoclVersion,

	/**
	 * Default encoding of text files as provided by the operating system
	 */
	FileEncoding,

	/**
	 * Operating system dependent string that is used to separate components of a
	 * composite filename.
	 */
	FileSeperator,

	/** The line seperator of text files as provided by the operating system */
	FileLineSeperator,

	/**
	 * Operating system dependent value that is used to separate elements in a path
	 * list.
	 */
	FilePathSeperator,

	/**
	 * UniqueID of the terminal in Android systems.
	 */
	AndroidId

}
