package NormeRio;

/** Connection settings that can be handed to a provider. */
interface PropertySource {
}
