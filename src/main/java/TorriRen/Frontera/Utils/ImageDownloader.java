package TorriRen.Frontera.Utils;

/**
 * Created by the list screens and never called: Shutterbug loads the images.
 */
public class ImageDownloader {
}
