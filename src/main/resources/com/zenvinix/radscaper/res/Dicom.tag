/ DICOM data dictionary: (gggg,eeee) VR Name VM
/ File meta information
(0002,0000)	UL	File Meta Information Group Length	1
(0002,0001)	OB	File Meta Information Version	1
(0002,0002)	UI	Media Storage SOP Class UID	1
(0002,0003)	UI	Media Storage SOP Instance UID	1
(0002,0010)	UI	Transfer Syntax UID	1
(0002,0012)	UI	Implementation Class UID	1
(0002,0013)	SH	Implementation Version Name	1
(0002,0016)	AE	Source Application Entity Title	1
/ Identification
(0008,0000)	UL	Identifying Group Length	1
(0008,0005)	CS	Specific Character Set	1-n
(0008,0008)	CS	Image Type	2-n
(0008,0012)	DA	Instance Creation Date	1
(0008,0013)	TM	Instance Creation Time	1
(0008,0016)	UI	SOP Class UID	1
(0008,0018)	UI	SOP Instance UID	1
(0008,0020)	DA	Study Date	1
(0008,0021)	DA	Series Date	1
(0008,0022)	DA	Acquisition Date	1
(0008,0023)	DA	Content Date	1
(0008,0030)	TM	Study Time	1
(0008,0031)	TM	Series Time	1
(0008,0032)	TM	Acquisition Time	1
(0008,0033)	TM	Content Time	1
(0008,0050)	SH	Accession Number	1
(0008,0060)	CS	Modality	1
(0008,0064)	CS	Conversion Type	1
(0008,0070)	LO	Manufacturer	1
(0008,0080)	LO	Institution Name	1
(0008,0081)	ST	Institution Address	1
(0008,0090)	PN	Referring Physician's Name	1
(0008,1010)	SH	Station Name	1
(0008,1030)	LO	Study Description	1
(0008,103E)	LO	Series Description	1
(0008,1040)	LO	Institutional Department Name	1
(0008,1050)	PN	Performing Physician's Name	1-n
(0008,1060)	PN	Name of Physician(s) Reading Study	1-n
(0008,1070)	PN	Operators' Name	1-n
(0008,1090)	LO	Manufacturer's Model Name	1
(0008,1140)	SQ	Referenced Image Sequence	1
(0008,1150)	UI	Referenced SOP Class UID	1
(0008,1155)	UI	Referenced SOP Instance UID	1
(0008,2111)	ST	Derivation Description	1
/ Patient
(0010,0000)	UL	Patient Group Length	1
(0010,0010)	PN	Patient's Name	1
(0010,0020)	LO	Patient ID	1
(0010,0030)	DA	Patient's Birth Date	1
(0010,0040)	CS	Patient's Sex	1
(0010,1010)	AS	Patient's Age	1
(0010,1020)	DS	Patient's Size	1
(0010,1030)	DS	Patient's Weight	1
(0010,4000)	LT	Patient Comments	1
/ Acquisition
(0018,0010)	LO	Contrast/Bolus Agent	1
(0018,0015)	CS	Body Part Examined	1
(0018,0050)	DS	Slice Thickness	1
(0018,0060)	DS	KVP	1
(0018,0088)	DS	Spacing Between Slices	1
(0018,1020)	LO	Software Versions(s)	1-n
(0018,1030)	LO	Protocol Name	1
(0018,1150)	IS	Exposure Time	1
(0018,1151)	IS	X-Ray Tube Current	1
(0018,1152)	IS	Exposure	1
(0018,1164)	DS	Imager Pixel Spacing	2
(0018,5100)	CS	Patient Position	1
(0018,5101)	CS	View Position	1
/ Relationship
(0020,0000)	UL	Relationship Group Length	1
(0020,000D)	UI	Study Instance UID	1
(0020,000E)	UI	Series Instance UID	1
(0020,0010)	SH	Study ID	1
(0020,0011)	IS	Series Number	1
(0020,0012)	IS	Acquisition Number	1
(0020,0013)	IS	Instance Number	1
(0020,0020)	CS	Patient Orientation	2
(0020,0032)	DS	Image Position (Patient)	3
(0020,0037)	DS	Image Orientation (Patient)	6
(0020,0052)	UI	Frame of Reference UID	1
(0020,0060)	CS	Laterality	1
(0020,1041)	DS	Slice Location	1
(0020,4000)	LT	Image Comments	1
/ Image pixel module
(0028,0000)	UL	Image Presentation Group Length	1
(0028,0002)	US	Samples per Pixel	1
(0028,0004)	CS	Photometric Interpretation	1
(0028,0006)	US	Planar Configuration	1
(0028,0008)	IS	Number of Frames	1
(0028,0009)	AT	Frame Increment Pointer	1-n
(0028,0010)	US	Rows	1
(0028,0011)	US	Columns	1
(0028,0030)	DS	Pixel Spacing	2
(0028,0034)	IS	Pixel Aspect Ratio	2
(0028,0100)	US	Bits Allocated	1
(0028,0101)	US	Bits Stored	1
(0028,0102)	US	High Bit	1
(0028,0103)	US	Pixel Representation	1
(0028,0106)	US	Smallest Image Pixel Value	1
(0028,0107)	US	Largest Image Pixel Value	1
(0028,0120)	US	Pixel Padding Value	1
(0028,0301)	CS	Burned In Annotation	1
/ VOI LUT and rescale
(0028,1050)	DS	Window Center	1-n
(0028,1051)	DS	Window Width	1-n
(0028,1052)	DS	Rescale Intercept	1
(0028,1053)	DS	Rescale Slope	1
(0028,1054)	LO	Rescale Type	1
(0028,1055)	LO	Window Center & Width Explanation	1-n
(0028,1056)	CS	VOI LUT Function	1
/ Palette colour
(0028,1101)	US	Red Palette Color Lookup Table Descriptor	3
(0028,1102)	US	Green Palette Color Lookup Table Descriptor	3
(0028,1103)	US	Blue Palette Color Lookup Table Descriptor	3
(0028,1199)	UI	Palette Color Lookup Table UID	1
(0028,1201)	OW	Red Palette Color Lookup Table Data	1
(0028,1202)	OW	Green Palette Color Lookup Table Data	1
(0028,1203)	OW	Blue Palette Color Lookup Table Data	1
(0028,2110)	CS	Lossy Image Compression	1
(0028,2112)	DS	Lossy Image Compression Ratio	1-n
/ Modality and VOI LUT sequences
(0028,3000)	SQ	Modality LUT Sequence	1
(0028,3002)	US	LUT Descriptor	3
(0028,3003)	LO	LUT Explanation	1
(0028,3004)	LO	Modality LUT Type	1
(0028,3006)	OW	LUT Data	1-n
(0028,3010)	SQ	VOI LUT Sequence	1
/ Study
(0032,1032)	PN	Requesting Physician	1
(0032,1060)	LO	Requested Procedure Description	1
(0040,0244)	DA	Performed Procedure Step Start Date	1
(0040,0254)	LO	Performed Procedure Step Description	1
/ Pixel data and delimiters
(7FE0,0000)	UL	Pixel Data Group Length	1
(7FE0,0010)	OW	Pixel Data	1
(FFFE,E000)	NONE	Item	1
(FFFE,E00D)	NONE	Item Delimitation Item	1
(FFFE,E0DD)	NONE	Sequence Delimitation Item	1
