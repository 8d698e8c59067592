// Stand-in for Android's native PDF renderer (pdfium behind android.graphics.pdf.PdfRenderer), which
// Robolectric neither shadows nor ships: PdfRenderer and its Page read and draw the PDF through Apache
// PDFBox. Only the members the app calls: open from a file descriptor, page count, open a page, its size
// in points, render it to fill a bitmap, close. Registered for the tests and the start in robolectric.properties.
package standin

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.awt.image.BufferedImage
import java.io.FileInputStream
import kotlin.math.roundToInt

@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    @RealObject private lateinit var real: PdfRenderer
    lateinit var document: PDDocument
    private lateinit var input: ParcelFileDescriptor

    @Implementation
    protected fun __constructor__(input: ParcelFileDescriptor) {
        // Like Android's renderer, it owns the descriptor: close() closes it.
        this.input = input
        document = Loader.loadPDF(FileInputStream(input.fileDescriptor).readBytes())
    }

    @Implementation
    protected fun getPageCount(): Int = document.numberOfPages

    @Implementation
    protected fun openPage(index: Int): PdfRenderer.Page {
        require(index in 0 until document.numberOfPages) { "Invalid page index" }
        return ReflectionHelpers.callConstructor(PdfRenderer.Page::class.java,
            ClassParameter.from(PdfRenderer::class.java, real), ClassParameter.from(Int::class.javaPrimitiveType, index))
    }

    @Implementation
    protected fun close() {
        document.close()
        input.close()
    }
}

@Implements(PdfRenderer.Page::class)
class ShadowPdfRendererPage {
    private lateinit var document: PDDocument
    private var index = 0

    @Implementation
    protected fun __constructor__(renderer: PdfRenderer, index: Int) {
        document = Shadow.extract<ShadowPdfRenderer>(renderer).document
        this.index = index
    }

    @Implementation
    protected fun getWidth(): Int = document.getPage(index).cropBox.width.roundToInt()

    @Implementation
    protected fun getHeight(): Int = document.getPage(index).cropBox.height.roundToInt()

    /** Draws the page over the bitmap's pixels, stretched to fill it (the app passes no clip or transform). */
    @Implementation
    protected fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
        val w = destination.width
        val h = destination.height
        val pixels = IntArray(w * h)
        destination.getPixels(pixels, 0, w, 0, 0, w, h)
        val image = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
        image.setRGB(0, 0, w, h, pixels, 0, w)
        val graphics = image.createGraphics()
        graphics.scale(w.toDouble() / getWidth(), h.toDouble() / getHeight())
        PDFRenderer(document).renderPageToGraphics(index, graphics)
        graphics.dispose()
        image.getRGB(0, 0, w, h, pixels, 0, w)
        destination.setPixels(pixels, 0, w, 0, 0, w, h)
    }

    @Implementation
    protected fun close() {
    }
}
